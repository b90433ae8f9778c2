/*
 * Checks the server for a newer app build and offers to download it. checkUpdate shows a
 * cancellable loading dialog, then posts a fixed softLabel parameter to the anonymous update URL.
 * On a reply with a positive ret_code and type mobile, it compares the server's version code with
 * the installed one. A higher server code opens a confirm dialog that starts an APK download;
 * otherwise a dialog says the app is current. The loading dialog is held in the dialog field and
 * closed in onFinish.
 */
package com.garnevik.mobilephone.presenter.impl;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.model.UpdateApp;
import com.garnevik.mobilephone.mvp.contract.EmptyContract;
import com.garnevik.mobilephone.callback2.UpdateCallback;
import com.garnevik.mobilephone.utils.AppUtils;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.DialogBuilder;

public class AppUpdater implements UpdateCallback {
    private EmptyContract.Presenter callback;

    public AppUpdater(EmptyContract.Presenter callback) {
        this.callback = callback;
    }

    @Override
    public void checkUpdate(final Context context) {
        // The loading dialog appears before the request; onFinish below is where it gets
        // dismissed.
        showLoadingDialog(context, "正在检测更新...");
        HttpParams params = new HttpParams();
        params.put("softLabel", "000004");
        OkHttpUtils.post(ApiUrls.getInstance().updateAnonMobileUrl(), params, new HttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                LogUtils.log("onFailure", "errorNo: " + errorNo + "    strMsg: " + strMsg);
                Toast.makeText(context, "请求出错！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                BaseJson json;
                try {
                    json = new BaseJson(t);
                    // Only a positive ret_code with type "mobile" counts as a usable update reply;
                    // anything else shows an error toast and logs the raw body.
                    if (json.getRet_code() > 0 && json.getType().equals("mobile")) {
                        final UpdateApp update = JSON.parseObject(json.getData().toString(), UpdateApp.class);

                        // Both values are integer version codes: a server value of "42" against an
                        // installed 41 offers the update, while 41 or lower shows the up-to-date
                        // dialog. A non-numeric codeVision throws NumberFormatException, which the
                        // catch below only logs.
                        int versionCode = Integer.parseInt(update.getCodeVision());
                        int currentVision = AppUtils.getVersionCode(context);
                        if (versionCode > currentVision) {
                            new DialogBuilder(context)
                                    .setTitle(context.getResources().getString(R.string.update_tips))
                                    .setMessage("发现新版本，是否需要更新?")
                                    .setPositiveButton("确定", view -> {
                                        String name = context.getResources().getString(R.string.app_name);
                                        // The server URL is used only when it is non-empty and has
                                        // an apk extension; otherwise the openbox URL is
                                        // downloaded instead, so confirming calls downloadApk in
                                        // both cases.
                                        if (update.getUrl() != null && update.getUrl().length() > 0 && "apk".equals(StringUtils.getFileExtension(update.getUrl()))) {
                                            // The fully qualified name is needed because this
                                            // class has the same simple name, AppUpdater, as the
                                            // utility class.
                                            com.garnevik.mobilephone.utils.AppUpdater.downloadApk(context, update.getUrl(), name + "正在下载");
                                        } else {
                                            com.garnevik.mobilephone.utils.AppUpdater.downloadApk(context, ApiUrls.getInstance().openboxUrl(), name + "正在下载");
                                        }
                                    })
                                    .setNegativeButton("取消", view -> {
                                    })
                                    .show();
                        } else {
                            new DialogBuilder(context)
                                    .setTitle(context.getResources().getString(R.string.update_tips))
                                    .setMessage("当前已是最新版本！")
                                    .setPositiveButton("确定", view -> {
                                    })
                                    .show();
                        }
                    } else {
                        Toast.makeText(context, "请求出错！", Toast.LENGTH_SHORT).show();
                        LogUtils.log("onFailure", t);
                    }

                } catch (Exception e) {
                    // Parse failures from BaseJson, fastjson or the version parse end here: they
                    // are logged and no dialog is shown.
                    Log.e("updateApp", e.toString());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissDialog();
            }
        });
    }

    /**
     * The loading dialog currently tracked; it is null until the first showLoadingDialog call and
     * is replaced by each later call.
     */
    private DialogBuilder dialog;

    private void showLoadingDialog(Context context, String info) {
        // Closes any earlier loading dialog first, so repeated checks do not leave an untracked
        // dialog on screen.
        dismissDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alarm, null);
        TextView ttTxt = view.findViewById(R.id.alarm_text);
        ttTxt.setText(info);
        dialog = new DialogBuilder(context).setView(view);
        // The cancel handler is empty, so the HTTP request keeps running and onFinish still calls
        // dismissDialog.
        dialog.setNegativeButton("取消", view1 -> {
        });
        dialog.show();
    }

    private void dismissDialog() {
        // Does nothing when no dialog has been created yet or the dialog is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
