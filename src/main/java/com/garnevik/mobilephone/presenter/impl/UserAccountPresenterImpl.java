/*
 * Requests account details for a username and reports the parsed result or an error to the view.
 * onResult posts the request, and a reply with ret_code above zero is parsed into UserAccountInfo.
 * HTTP failures, non-positive ret_code and JSON errors all end in notifyAccountError.
 */
package com.garnevik.mobilephone.presenter.impl;

import com.alibaba.fastjson.JSON;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.model.UserAccountInfo;
import com.garnevik.mobilephone.mvp.contract.AccountContract;
import com.garnevik.mobilephone.callback2.SimpleCallback;

import org.json.JSONException;

/**
 * 用户账户信息
 */
public class UserAccountPresenterImpl implements SimpleCallback {

    private AccountContract.Presenter view;

    public UserAccountPresenterImpl(AccountContract.Presenter view) {
        this.view = view;
    }

    @Override
    public void onResult(String username) {
        HttpParams params = new HttpParams();
        params.put("username",username);
        OkHttpUtils.post(ApiUrls.getInstance().getAccountInfoUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                parseAccountInfo(result);
            }

            @Override
            public void onFailure(int errorNo, String strError) {
                super.onFailure(errorNo, strError);
                // HTTP failures keep their own error number, while the parse problems below use
                // -1.
                notifyAccountError(errorNo,strError);
            }
        });
    }

    /**
     * 解析用户账户信息
     *
     * @param result 服务器返回Json字符串
     */
    private void parseAccountInfo(String result) {
        try {
            BaseJson jsonObj = new BaseJson(result);
            if (jsonObj.getRet_code() > 0) {
                UserAccountInfo accountInfo = JSON.parseObject(jsonObj.getData().toString(), UserAccountInfo.class);
                // A null parse result reports nothing to the view, neither success nor error.
                if (accountInfo != null) {
                    view.onAccountLoaded(accountInfo);
                }
            } else {
                // A ret_code of zero or less is reported with -1 and the reply's string form.
                notifyAccountError(-1, jsonObj.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            notifyAccountError(-1, e.toString());
        }
    }

    private void notifyAccountError(int errorNo, String message) {
        view.onAccountError(errorNo, message);
    }
}
