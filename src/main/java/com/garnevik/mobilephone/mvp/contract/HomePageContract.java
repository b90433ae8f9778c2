/*
 * Declares the home page MVP pair. The presenter loads page data, loads button data by an int
 * source, and saves the resource and info lists. The view receives both lists on success, along
 * with button change notifications.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

import java.util.List;

public interface HomePageContract {
    interface View extends MvpView {
        void loadDataSuccess(List<HomePageBtnResource> resourceDBs, List<HomePageInfoBean> mHomePageInfoBeanDBS);//加载数据成功

        void onMainButtonDataChangeLisenter();//主按钮数据改变

        void onAllButtonDataChangeLisenter();//全部按钮数据改变

        /**
         * Overload that takes a position, alongside the version above that takes no arguments.
         */
        void onAllButtonDataChangeLisenter(int position);//全部按钮数据改变
    }

    interface Presenter extends MvpPresenter<View> {
        void loadHomePageData();//加载外部页面数据

        void loadButtonData(int source);//加载主、全按钮数据

        void saveHomePageData(List<HomePageBtnResource> resourceDBs, List<HomePageInfoBean> mHomePageInfoBeanDBS);//外部页面数据
    }
}
