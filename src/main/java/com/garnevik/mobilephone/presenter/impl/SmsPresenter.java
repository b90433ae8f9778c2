/*
 * Posts a phone number and feedback content to the feedback endpoint and shows the server's data
 * text to the view with code 1 or -1. ownerCode and commCode are accepted but not sent.
 */
package com.garnevik.mobilephone.presenter.impl;

import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.mvp.contract.FeedbackContract;

/** 意见反馈提交逻辑 **/
public class SmsPresenter {

    /**
     * Receives every feedback result; set once in the constructor.
     */
    private FeedbackContract.Presenter view;

    /**
     * 构造方法
     *
     * @param view
     */
    public SmsPresenter(FeedbackContract.Presenter view) {
        this.view = view;
    }

    /**
     * 提交反馈
     */
    public void sendSms(String ownerCode, String content, String commCode, String phone){

        HttpParams httpParams = new HttpParams();
        // Only phone and content go into the request.
        httpParams.put("phone", phone);
        httpParams.put("content", content);
        OkHttpUtils.post(ApiUrls.getInstance().saveFeedbackUrl(), httpParams, new HttpCallback(){
            @Override
            public void onSuccess(String response) {
                // The broad catch turns any exception here, such as a parse error or a null data
                // field, into a -1 result with its message.
                try {
                    super.onSuccess(response);
                    BaseJson baseJson = new BaseJson(response);
                    if(baseJson.getRet_code() > 0){
                        // Both branches show the server's data text; only the code tells success
                        // from failure.
                        view.onSubmitFeedResult(1, baseJson.getData().toString());
                    }else{
                        view.onSubmitFeedResult(-1, baseJson.getData().toString());
                    }
                }catch (Exception exception){
                    view.onSubmitFeedResult(-1, exception.getMessage());
                }
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                super.onFailure(errno, strMsg);
                // Network failures show as code and message separated by " : ", e.g. "500 : err".
                view.onSubmitFeedResult(-1, errno + " : " + strMsg);
            }
        });

    }
}
