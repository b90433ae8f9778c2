/*
 * Manages home page buttons through a HomePagePresenterImpl model that is built with this
 * presenter as its listener. The public methods take an activity, a button resource, a badge count
 * or a module code and pass them to matching model calls. The model's change notices and loaded
 * data come back through loadButtonData, loadHomePageData and saveHomePageData. None of these
 * three checks view for null before calling it.
 */
package com.garnevik.mobilephone.presenter;

import android.app.Activity;

import com.daldezo.bean.api.JHRole;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.mvp.contract.HomePageContract;
import com.garnevik.mobilephone.callback2.HomeButtonCallback;
import com.garnevik.mobilephone.presenter.impl.HomePagePresenterImpl;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import java.util.List;

import javax.inject.Inject;

public class HomePagePresenter extends BasePresenter<HomePageContract.View> implements HomePageContract.Presenter {

    private final HomeButtonCallback model;

    @Inject
    public HomePagePresenter() {
        // The model is final and keeps this presenter as its listener for the whole life of the
        // presenter.
        model = new HomePagePresenterImpl(this);
    }

    public void init(Activity activity) {
        // The activity goes to the model's refreshButtons. Refreshed data comes back through the
        // callbacks below.
        model.refreshButtons(activity);
    }

    public void setMainButton(HomePageBtnResource homePageBtnResource) {
        // The chosen main button resource is handed to the model's hideButton.
        model.hideButton(homePageBtnResource);
    }

    public void setButton(HomePageBtnResource homePageBtnResource, int unReadCount) {
        // The button and its unread count go to the model's setButtonBadge.
        model.setButtonBadge(homePageBtnResource, unReadCount);

    }

    public void openButton(Activity activity, HomePageBtnResource button, JHRole jhRole) {
        // The activity, button and current role go to the model's onButtonClick, which acts on the
        // press.
        model.onButtonClick(activity, button, jhRole);
    }

    public void loadButton(String moduleCode, int cout) {
        // Unlike setButton, this one identifies the button by module code rather than by resource
        // object.
        model.setUnreadCount(moduleCode, cout);
    }

    @Override
    public void loadButtonData(int change) {
        // The change value is passed unchanged to the view's one-argument listener.
        view.onAllButtonDataChangeLisenter(change);
    }

    @Override
    public void loadHomePageData() {
        // The main-button listener is called before the zero-argument all-buttons listener.
        view.onMainButtonDataChangeLisenter();
        view.onAllButtonDataChangeLisenter();
    }

    @Override
    public void saveHomePageData(List<HomePageBtnResource> mainButtons, List<HomePageInfoBean> homePageinfo) {

        // Both lists go to the view's loadDataSuccess unchanged.
        view.loadDataSuccess(mainButtons, homePageinfo);
    }
}
