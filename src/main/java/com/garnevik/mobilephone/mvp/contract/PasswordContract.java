/*
 * Declares the password MVP pair for modifying and retrieving a password, where each operation has
 * a presenter callback and a matching view callback that take an error code and a message.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface PasswordContract {
    interface View extends MvpView {
        void modifyPasswordResualt(int errorCode,String message);//修改密码回调

        void retrievePasswordResualt(int errorCode,String message);
    }

    interface Presenter extends MvpPresenter<View> {
        void onModifyPasswordResult(int errorCode,String message);

        void onRetrievePasswordResult(int errorCode,String message);
    }
}
