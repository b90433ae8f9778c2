/*
 * Registers a phone account through the user service and reports the outcome to the registration
 * presenter as code 1 or -1. On success the account and password are saved to shared preferences
 * before the view is told, and a confirmation text containing the account is built. On failure the
 * service message is passed on with a prefix.
 */
package com.garnevik.mobilephone.presenter.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.mvp.contract.RegisterAccountContract;

import javax.inject.Inject;

public class AccountRegistrar {


    @Inject
    public AccountRegistrar(){
    }

    /**
     * 手机网络注册
     * @param account
     * @param password
     */
    public void registerAccount(final Context context, final String account, final String password, final RegisterAccountContract.Presenter view) {
        // The service call is asynchronous, so this method returns at once and the view hears the
        // result later through the callback.
        DALDEZOCore.getUserService().registeredAccount(account, password, new JHCallback<String>(){
            @Override
            public void onSuccess(String s) {
                handleRegisterAccountSuccess(s);
            }

            public void handleRegisterAccountSuccess(String s){
                // Both values are written before the view is notified, so anything the view does
                // in response can already read the saved account.
                SharedPreUtils.putStringValue(context, "KEY_USER_ACCOUNT", account);
                SharedPreUtils.putStringValue(context, "KEY_USER_PASSWORD", password);

                // The blue span is dropped by the toString() call below, so the view gets plain
                // text, e.g. account "123" gives "手机 123注册成功".
                SpannableStringBuilder style = new SpannableStringBuilder("手机 ");
                SpannableStringBuilder phoneSpanStr = new SpannableStringBuilder(account);
                // 设置指定位置文字的前景色
                phoneSpanStr.setSpan(new ForegroundColorSpan(Color.BLUE), 0, phoneSpanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.append(phoneSpanStr);
                style.append("注册成功");
                view.onRegisterAccountResult(1, style.toString());
            }

            @Override
            public void onFailure(int ret_code, String message) {
                // The service's ret_code is not forwarded; the view always sees -1 plus the
                // prefixed message.
                view.onRegisterAccountResult(-1, "注册失败: " + message);
            }
        });
    }
}
