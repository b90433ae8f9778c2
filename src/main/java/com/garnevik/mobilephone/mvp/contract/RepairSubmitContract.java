/*
 * Declares the MVP pair for submitting a repair request, and each side reports the result as an
 * error code and a message.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface RepairSubmitContract {
    interface View extends MvpView {
        void submitRepairResualt(int errorCode,String message);//提交报修回调
    }

    interface Presenter extends MvpPresenter<View> {
        void onSubmitRepairResult(int errorCode,String message);
    }
}
