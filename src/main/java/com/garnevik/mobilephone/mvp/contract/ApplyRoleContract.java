/*
 * Declares the view and presenter halves for a role application deletion result, and each half has
 * one callback taking an error code and a message.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface ApplyRoleContract {
    interface View extends MvpView {
        void delectApplyRoleResualt(int errorCode,String message);//删除申请回调

    }
    interface Presenter extends MvpPresenter<View> {
        void onDeleteApplyRoleResult(int errorCode,String message);
    }
}
