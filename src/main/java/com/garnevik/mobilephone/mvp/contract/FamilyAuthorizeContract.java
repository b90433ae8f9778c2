/*
 * Declares the family authorisation MVP pair: the presenter starts it from a type and a request
 * description, and the view gets a code and a message.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface FamilyAuthorizeContract {
    interface View extends MvpView {
        void familyAuthorizeResualt(int errorCode,String message);//家人授权回调
    }

    interface Presenter extends MvpPresenter<View> {
        void authorizeFamily(int type,String describReq);//家人授权
    }
}
