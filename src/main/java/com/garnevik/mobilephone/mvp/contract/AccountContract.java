/*
 * Pairs an account view with its presenter: the presenter takes onAccountError and
 * onAccountLoaded, and the view has onLoadError and showUserInfo for the same two outcomes.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.model.UserAccountInfo;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface AccountContract {
    interface View extends MvpView {
        void onLoadError(int errorCode, String message);//账户信息错误

        void showUserInfo(UserAccountInfo userAccountInfo);//账户信息
    }

    interface Presenter extends MvpPresenter<View> {
        void onAccountError(int errorCode, String message);

        void onAccountLoaded(UserAccountInfo userAccountInfo);
    }
}
