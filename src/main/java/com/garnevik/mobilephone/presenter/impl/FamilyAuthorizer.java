/*
 * Sends an owner authorization for a person's name and phone through the core user service.
 * authorizeOwner checks both fields, shows a cancellable loading dialog, then calls the service.
 * Success logs an analytics event and reports 1 with the returned string; failure reports -1 with
 * the error message, both through presenter.authorizeFamily. onFinish closes the tracked dialog.
 */
package com.garnevik.mobilephone.presenter.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.mvp.contract.FamilyAuthorizeContract;
import com.garnevik.mobilephone.callback2.FamilyAuthCallback;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.umeng.analytics.MobclickAgent;

public class FamilyAuthorizer implements FamilyAuthCallback {
    private FamilyAuthorizeContract.Presenter presenter;
    public FamilyAuthorizer(FamilyAuthorizeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The single tracked loading dialog; each showLoadingDialog call replaces it after closing the
     * previous one.
     */
    private DialogBuilder dialog;

    private void showLoadingDialog(Context context, String info) {
        dismissDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alarm, null);
        TextView ttTxt = view.findViewById(R.id.alarm_text);
        ttTxt.setText(info);
        dialog = new DialogBuilder(context).setView(view);
        dialog.setNegativeButton("取消", view1 -> {
        });
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void authorizeOwner(Context context, String authName, String authTel) {
        // The name is checked before the phone, so with both empty only the name toast shows;
        // neither case calls the presenter or the service.
        if (StringUtils.isEmpty(authName)) {
            Toast.makeText(context, "必须填写被授权人真实姓名！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(authTel)) {
            Toast.makeText(context, "必须填写被授权人真实电话！", Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingDialog(context, "正在授权...");
        DALDEZOCore.getUserService().authorizeOwner(authName, authTel, new JHCallback() {
            @Override
            public void onSuccess(Object t) {
                // The result is cast to String and forwarded as the success message.
                onAuthorized((String) t);
            }

            public void onAuthorized(String t) {
                // The analytics event carries the current user account as its value.
                MobclickAgent.onEvent(AppApplication.getAppContext(), "Android_Family_Auth", RoleUtils.getUserAccount());
                FamilyAuthorizer.this.notifyResult(1, t);
            }

            @Override
            public void onFailure(int errorCode, String errMsg) {
                FamilyAuthorizer.this.notifyResult(-1, errMsg);
            }

            @Override
            public void onFinish() {
                FamilyAuthorizer.this.dismissDialog();
            }
        });
    }

    /**
     * Result codes sent to the presenter are 1 for success and -1 for failure.
     */
    private void notifyResult(int i, String t) {
        presenter.authorizeFamily(i, t);
    }
}
