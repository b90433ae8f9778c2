/*
 * Forwards password retrieval (onAction) and password change (onActionExtra) to the user service
 * and relays each outcome to its own view method as code 1 or -1. Retrieval passes the service's
 * success string through; a change reports a fixed success text instead. Only retrieval failures
 * are logged.
 */
package com.garnevik.mobilephone.presenter.impl;

import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.garnevik.mobilephone.mvp.contract.PasswordContract;
import com.garnevik.mobilephone.callback2.StringCallback;
import com.garnevik.mobilephone.utils.LogUtils;

public class PasswordPresenter implements StringCallback {

    /**
     * Target for both result callbacks; set once in the constructor.
     */
    private PasswordContract.Presenter view;

    /**
     * 构造方法
     * @param view
     */
    public PasswordPresenter(PasswordContract.Presenter view) {
        this.view = view;
    }

    /**
     * 找回密码
     * @param accounts
     * @param newpwd
     */
    @Override
    public void onAction(final String accounts, final String newpwd) {
        // Values are sent as given; no emptiness or format check happens here.
        DALDEZOCore.getUserService().retrievePassword(accounts, newpwd, new JHCallback<String>(){
            @Override
            public void onSuccess(String s) {
                handleRetrieveSuccess(s);
            }

            public void handleRetrieveSuccess(String s){
                // The service's own success string is what the view displays.
                notifyRetrieveResult(1, s);
            }

            @Override
            public void onFailure(int ret_code, String message) {
                notifyRetrieveResult(-1, message);
                // The log entry is written after the view is notified and includes the ret_code
                // the view does not receive.
                LogUtils.error("TAG", "找回密码onFailure :" + ret_code + message);
            }
        });

    }

    /**
     * 通知找回密码结果
     * @param ret_code
     * @param message
     */
    private void notifyRetrieveResult(int ret_code, String message) {
        view.onRetrievePasswordResult(ret_code, message);
    }



    /**
     * 修改密码
     * @param accounts
     * @param oldpw
     * @param newpwd
     */
    @Override
    public void onActionExtra(final String accounts, final String oldpw, final String newpwd) {
        DALDEZOCore.getUserService().modifyPassword(accounts, oldpw, newpwd, new JHCallback<String>(){
            @Override
            public void onSuccess(String s) {
                handleModifySuccess(s);
            }

            public void handleModifySuccess(String s){
                // The returned string s is ignored; the view always gets the same success text.
                notifyModifyResult(1, "密码修改成功");
            }

            @Override
            public void onFailure(int ret_code, String message) {
                // The failure code is dropped; the view sees -1 and the service message.
                notifyModifyResult(-1, message);
            }
        });
    }

    /**
     * 通知修改密码结果
     * @param ret_code
     * @param message
     */
    private void notifyModifyResult(int ret_code, String message) {
        view.onModifyPasswordResult(ret_code, message);
    }



}
