/*
 * Declares the MVP pair for deleting a repair request, and both sides report the outcome as an
 * error code and a message.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface DeleteRepairContract {
    interface View extends MvpView {
        void deleteRepairResult(int errorCode,String message);//删除报修回调
    }

    interface Presenter extends MvpPresenter<View> {
        void onDeleteRepairResult(int errorCode,String message);
    }
}
