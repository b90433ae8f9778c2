/*
 * Declares the account registration MVP pair, where the presenter's result callback and the view's
 * both take an error code and a string.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface RegisterAccountContract {
    interface View extends MvpView {
        void registeredAccountResult(int errorCode, String imagePath);//注册回调
    }

    interface Presenter extends MvpPresenter<View> {
        void onRegisterAccountResult(int errorCode, String imagePath);
    }
}
