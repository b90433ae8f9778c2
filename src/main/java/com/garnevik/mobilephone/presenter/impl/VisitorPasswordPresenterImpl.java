/*
 * Obtains a temporary visitor door password from the user service, stores it locally and lets the
 * user share it. reportAction asks for the password. On success, saveVisitorPassword writes it
 * with its time window and the current account, then reports code 1 with the password details, and
 * an analytics event follows. Failures report code -1 with a status message. launchAction builds
 * the share text on its own and needs the password and times passed back in.
 */
package com.garnevik.mobilephone.presenter.impl;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.appcore.R;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.daldezo.utils.JHReturnCode;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.db.dao.VisitorPassWordDao;
import com.garnevik.mobilephone.model.VisitorPassWordDefs;
import com.garnevik.mobilephone.mvp.contract.VisitorPasswordContract2;
import com.garnevik.mobilephone.callback2.ActionReporter;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.umeng.analytics.MobclickAgent;

import javax.inject.Inject;

/**
 * 访客密码 Presenter
 */
public class VisitorPasswordPresenterImpl implements ActionReporter {


    private VisitorPasswordContract2.Presenter view;

    /**
     * Injected context, used only to look up the failure status text; launchAction takes its own
     * context parameter, which shadows this field.
     */
    @Inject
    public Context context;

    public VisitorPasswordPresenterImpl(VisitorPasswordContract2.Presenter view) {
        this.view = view;
    }

    @Override
    public void reportAction(long validHour, long remoteId, final String startTime, final String endTime) {
        DALDEZOCore.getUserService().getVisistorPassword(validHour, remoteId, new JHCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSuccess((String) obj);
            }

            public void handleSuccess(String visitorPassword) {
                super.onSuccess(visitorPassword);
                // Saving and the success report to the view come before the analytics event.
                saveVisitorPassword(visitorPassword, startTime, endTime);
                MobclickAgent.onEvent(AppApplication.getAppContext(), "Android_Visitor_Invite", RoleUtils.getCommCode());
            }

            @Override
            public void onFailure(int errorNo, String strError) {
                super.onFailure(errorNo, strError);
                // The message is the status text for errorNo followed by the raw error string.
                StringBuilder errorBuilder = new StringBuilder(JHReturnCode.showReqStatus(errorNo,context));
                notifyPasswordResult(-1, errorBuilder.append(strError).toString(), null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    @Override
    public void launchAction(Context context, String password, String startTime, String endTime) {
        String appName = context.getResources().getString(R.string.app_name);
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // Strips every "*#" so that it is added back exactly once below; for example, "*#1234" and
        // "1234" both show as *#1234.
        String noHeaderPassword = password.replace("*#", "");
        StringBuilder shareText = new StringBuilder();
        shareText.append("[" + appName + "门禁授权密码]：\n");
        shareText.append("*#"+noHeaderPassword+"\n");
        shareText.append("密码有效时间为:\n");
        shareText.append(startTime + "\n");
        shareText.append("\t\t\t\t\t至\n");
        shareText.append(endTime+"\n");
        shareText.append("[温馨提示:请在门口主机上输入:*#"+noHeaderPassword+"按“呼叫”键开门]");
        oks.setText(shareText.toString());
        oks.show(context);
    }

    private void saveVisitorPassword(String password, String startTime, String endTime) {
        // An empty password is neither saved nor reported, so the view gets no result on that
        // path.
        if (TextUtils.isEmpty(password)) return;
        ContentValues values = new ContentValues();
        values.clear();
        values.put("password", password);
        values.put("starttime", startTime);
        values.put("endtime", endTime);
        values.put("account", RoleUtils.getUserAccount());
        // The row holds the password, the start and end times, and the account of the current
        // user.
        VisitorPassWordDao.instance().insertByValues(values);
        notifyPasswordResult(1, "访客密码申请成功",
                new VisitorPassWordDefs(password, startTime, endTime));
    }

    private void notifyPasswordResult(int code, String hits, VisitorPassWordDefs passWordDefs) {
        view.requestVisitorPassword(code, hits, passWordDefs);
    }
}
