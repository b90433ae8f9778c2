/*
 * Connects the main page view to a HomeResourcePresenterImpl model that is built with this
 * presenter as its listener. Attaching a view also asks the model to reload the buttons. Role
 * switches and button presses take the host activity from the view, so those calls need a view
 * attached. The model's lists, failures and refresh notices come back through the overridden
 * callbacks, each of which is dropped when view is null.
 */
package com.garnevik.mobilephone.presenter;

import com.daldezo.bean.api.JHRole;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.mvp.contract.HomeButtonContract;
import com.garnevik.mobilephone.callback2.HomePageCallback;
import com.garnevik.mobilephone.presenter.impl.HomeResourcePresenterImpl;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class MainPagePresenter extends BasePresenter<HomeButtonContract.View> implements HomeButtonContract.Presenter {
    /**
     * The model is created once and used for the whole life of the presenter.
     */
    private HomePageCallback model;

    @Inject
    public MainPagePresenter() {
        model = new HomeResourcePresenterImpl(this);
    }

    @Override
    public void attachView(HomeButtonContract.View mvpView) {
        // reloadButtons runs after super.attachView, so each attach triggers a fresh reload
        // through the model.
        super.attachView(mvpView);
        model.reloadButtons();
    }

    public void switchRole(JHRole jhLastRole, JHRole jhCurrentRole) {
        // This reads the host activity from view without a null check, so it must be called while
        // a view is attached.
        model.switchRole(view.getHostActivity(), jhLastRole, jhCurrentRole);
    }

    public void enterWithRole(JHRole jhRole) {
        // Like switchRole, this needs an attached view for getHostActivity.
        model.openRole(view.getHostActivity(), jhRole);
    }
    @Override
    public void saveButtons(List<HomePageBtnResource> datas) {
        if (view == null) {
            return;
        }
        view.showHomePageButtons(datas);
    }

    @Override
    public void saveHomePageData(List<HomePageBtnResource> mainButtons, List<HomePageInfoBean> homePageinfos) {
        if (view == null) {
            return;
        }
        view.showHomePageData(mainButtons, homePageinfos);
    }

    @Override
    public void onButtonResult(int httpResualt, String result) {
        if (view == null) {
            return;
        }
        // A failure code and message go to showLoadFailed; there is no retry at this level.
        view.showLoadFailed(httpResualt, result);
    }

    @Override
    public void loadButtons() {
        if (view == null) {
            return;
        }
        // The view only gets a change notice; the button data itself arrives through saveButtons.
        view.onButtonsChanged();
    }

    public void saveButtons(List<HomePageBtnResource> buttons, String pushAction, int pushModuleCode) {
        // The buttons and push details go to the model's showButtons, which can answer through the
        // callbacks above.
        model.showButtons(buttons, pushAction, pushModuleCode);
    }

    public void openButton(HomePageBtnResource button, JHRole jhRole) {
        // This also reads the host activity from view, so a view must be attached.
        model.openButton(view.getHostActivity(), button, jhRole);
    }

    @Override
    public void refreshHomePage() {
        if (view == null) {
            return;
        }
        // The refresh notice only hides the view's progress indicator.
        view.hideProgress();
    }

    public void saveButtonMap(List<HomePageBtnResource> buttons, HashMap<String, Integer> badges) {
        // The button list and a badge map keyed by string go to the model's showButtonOrder.
        model.showButtonOrder(buttons, badges);
    }
}
