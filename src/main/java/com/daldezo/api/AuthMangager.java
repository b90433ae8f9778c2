/*
 * Requests an API access token by posting the stored account name and password with grant type
 * "password" and the ROM name, then saves the returned token in the shared JHSettingInfo singleton
 * and passes it to the caller's callback, which may be null. A network failure, a ret_code of zero
 * or less, and any exception while handling the response all end in the caller's onFailure. Only
 * the ret_code branch also resets the stored token to an empty string.
 */
package com.daldezo.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.api.security.MD5;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.bean.api.AuthInfo;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.utils.RomUtils;

public class AuthMangager {


    public void apiAuthentication(final HttpCallback httpCallback) {

        // The account must not be null, because its length() is read below to choose the password
        // form.
        String userName = JHSettingInfo.instance().getAccount();
        String password = JHSettingInfo.instance().getPassword();

        HttpParams params = new HttpParams();
        params.put("grant_type", "password");
        params.put("username", userName);
        params.put("romType", RomUtils.getName());
        // 12位账号直接使用原密码，其余账号使用 md5 摘要
        if (userName.length() == 12) {
            params.put("password", password);
        } else {
            // Sends an MD5 digest of account, fixed realm text and password joined by colons, e.g.
            // "user1", "pw" hashes "user1:sdk-realm.example:pw".
            params.put("password", MD5.md5(userName + ":sdk-realm.example:" + password));
        }

        OkHttpUtils.post(JHApiUrl.getAuthenticationUrl(), params, new HttpCallback() {
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // httpCallback may be null, so it is checked before use on a
                // network failure.
                if (httpCallback != null) {
                    httpCallback.onFailure(errorCode, msg);
                }
                Log.e("token", "error: " + msg);
            }

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson json = new BaseJson(response);
                    // Only a ret_code above zero counts as success; zero or negative goes to the
                    // failure branch.
                    if (json.getRet_code() > 0) {
                        // The data part is parsed with fastjson into AuthInfo, and its access
                        // token is both stored and handed to the caller.
                        AuthInfo info = JSON.parseObject(json.getData().toString(), AuthInfo.class);
                        JHSettingInfo.instance().setApiAuthToken(info.getAccess_token());
                        if (httpCallback != null) {
                            httpCallback.onSuccess(info.getAccess_token());
                        }
                    } else {
                        if (httpCallback != null) {
                            httpCallback.onFailure(-1, json.getData().toString());
                        }
                        // A rejected login replaces any previously stored token with an empty
                        // string.
                        JHSettingInfo.instance().setApiAuthToken("");
                        Log.e("token", "error: " + json.getData().toString());
                    }
                } catch (Exception e) {
                    // This also catches exceptions thrown by the caller's own onSuccess, which are
                    // then reported through onFailure with code -1.
                    if (httpCallback != null) {
                        httpCallback.onFailure(-1, e.toString());
                    }
                    e.printStackTrace();
                }
            }
        });

    }
}
