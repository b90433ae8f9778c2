/*
 * Declares the home page button MVP pair. The presenter loads, saves and refreshes button
 * resources and page info. The view shows buttons or page data, hides progress, reacts to button
 * changes and reports load failures. getHostActivity gives the presenter the Activity that hosts
 * the view.
 */
package com.garnevik.mobilephone.mvp.contract;

import android.app.Activity;

import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

import java.util.List;

public interface HomeButtonContract {
    interface View extends MvpView {
        void showHomePageButtons(List<HomePageBtnResource> resourceDBS);

        void hideProgress();

        void showHomePageData(List<HomePageBtnResource> resourceDBs, List<HomePageInfoBean> buttonsBeans);

        void onButtonsChanged();

        Activity getHostActivity();

        void showLoadFailed(int errorCode, String imagePath);
    }

    interface Presenter extends MvpPresenter<View> {
        void loadButtons();

        /**
         * The presenter receives the button result here and passes it to showLoadFailed on the
         * view.
         */
        void onButtonResult(int errorCode, String imagePath);

        void saveButtons(List<HomePageBtnResource> resourceDBS);

        void refreshHomePage();

        /**
         * Takes the button resource list and the page info list together, the same pair of lists
         * that showHomePageData accepts on the view.
         */
        void saveHomePageData(List<HomePageBtnResource> resourceDBs, List<HomePageInfoBean> buttonsBeans);
    }
}
