/*
 * Submits feedback through an SmsPresenter model that is built with this presenter as its
 * listener. The result is reported back through onSubmitFeedResult, which forwards it to the
 * attached view.
 */
package com.garnevik.mobilephone.presenter;

import com.garnevik.mobilephone.mvp.contract.FeedbackContract;
import com.garnevik.mobilephone.presenter.impl.SmsPresenter;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import javax.inject.Inject;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.View> implements FeedbackContract.Presenter {

    /**
     * Typed as the concrete SmsPresenter rather than a callback interface.
     */
    private SmsPresenter model;

    @Inject
    public FeedbackPresenter() {
        model = new SmsPresenter(this);
    }

    public void submitFeedback(String address, String body, String subject, String feedbackType) {
        // The four strings go to the model's sendSms in the same order they arrive.
        model.sendSms(address, body, subject, feedbackType);
    }


    @Override
    public void onSubmitFeedResult(int resualt,String body) {
        if (view == null) {
            return;
        }
        view.submitFeedResult(resualt,body);
    }
}
