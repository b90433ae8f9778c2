/*
 * Declares the feedback submission MVP pair, and both sides pass an error code and a string named
 * imagePath for the result.
 */
package com.garnevik.mobilephone.mvp.contract;

import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.mvpbase.MvpView;

public interface FeedbackContract {
    interface View extends MvpView {
        void submitFeedResult(int errorCode,String imagePath);//提交反馈回调
    }

    interface Presenter extends MvpPresenter<View> {
        void onSubmitFeedResult(int errorCode,String imagePath);
    }
}
