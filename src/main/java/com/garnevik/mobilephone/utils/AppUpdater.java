/*
 * Checks the server for a newer build of the app, then downloads and installs it. Both check
 * methods post the same fixed softLabel to updateAnonMobileUrl. They accept only a reply with a
 * positive ret_code and type "mobile", and compare the reply's codeVision with the installed
 * version code. checkUpdate asks the user first, while checkUpdateWithResult starts the download
 * at once. downloadApk shows a progress dialog, saves the file as temp.apk under
 * AppConstants.apkDir, and hands it to the installer when the download succeeds.
 */
package com.garnevik.mobilephone.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.model.UpdateApp;
import com.garnevik.mobilephone.view.DialogBuilder;

public class AppUpdater {

    /**
     * 获得服务器上最新的软件版本信息，post参数为softLabel=000004。
     * 只处理type=mobile的返回，版本较新时弹窗询问是否更新。
     *
     * @param context app资源的context
     */
    public static void checkUpdate(Context context){

        HttpParams params = new HttpParams();
        params.put("softLabel","000004");

        OkHttpUtils.post(ApiUrls.getInstance().updateAnonMobileUrl(),
                params, new HttpCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // A failed request is ignored here; no prompt or message appears.
                        super.onFailure(code, msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            BaseJson baseJson = new BaseJson(data);
                            // getType() is dereferenced, so a reply without a type throws and
                            // lands in the catch below, as do unparsable JSON and a non-numeric
                            // codeVision.
                            if (baseJson.getRet_code() > 0 && baseJson.getType().equals("mobile")) {
                                // The data field is turned into a string and mapped onto UpdateApp
                                // by fastjson.
                                final UpdateApp updateApp = JSON.parseObject(baseJson.getData().toString(), UpdateApp.class);
                                // Only a strictly higher code triggers the prompt; e.g. server 12
                                // against installed 12 shows nothing.
                                if (Integer.parseInt(updateApp.getCodeVision()) > AppUtils.getVersionCode(context)) {
                                    new DialogBuilder(context)
                                            .setTitle(context.getResources().getString(R.string.update_tips))
                                            .setMessage("发现新版本，是否需要更新?")
                                            .setPositiveButton("确定", v -> {
                                                String title = context.getResources().getString(R.string.app_name);
                                                // The reply URL is used only when it is non-empty
                                                // and StringUtils.getFileExtension reports "apk";
                                                // otherwise the download falls back to openboxUrl.
                                                if(updateApp.getUrl() != null
                                                        && updateApp.getUrl().length() > 0
                                                        && "apk".equals(StringUtils.getFileExtension(updateApp.getUrl()))) {
                                                    downloadApk(context, updateApp.getUrl(), title + "正在下载");
                                                } else {
                                                    downloadApk(context, ApiUrls.getInstance().openboxUrl(), title + "正在下载");
                                                }
                                            }).setNegativeButton("取消", v -> {

                                    }).show();
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.log("updateApp", e.toString());
                        }
                    }
                });
    }

    /**
     * 检查本地版本与服务器最新版本的对比，有新版本时直接下载，不弹窗提示
     * @param context
     * @return
     */
    public static boolean checkUpdateWithResult(Context context) {

        // A one-element array lets the anonymous callback write a value that this method can
        // return.
        final boolean[] result = new boolean[1];
        HttpParams params = new HttpParams();
        params.put("softLabel","000004");
        OkHttpUtils.post(ApiUrls.getInstance().updateAnonMobileUrl(),
                params, new HttpCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        result[0] = false;
                    }

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        try {
                            BaseJson baseJson = new BaseJson(data);
                            if (baseJson.getRet_code() > 0 && baseJson.getType().equals("mobile")) {
                                final UpdateApp updateApp = JSON.parseObject(baseJson.getData().toString(), UpdateApp.class);

                                if (Integer.parseInt(updateApp.getCodeVision()) > AppUtils.getVersionCode(context)) {
                                    String title = context.getResources().getString(R.string.app_name);
                                    if(updateApp.getUrl() != null
                                            && updateApp.getUrl().length() > 0
                                            && "apk".equals(StringUtils.getFileExtension(updateApp.getUrl()))) {
                                        downloadApk(context, updateApp.getUrl(), title + "正在下载");
                                    } else {
                                        downloadApk(context, ApiUrls.getInstance().openboxUrl(), title + "正在下载");
                                    }
                                    // true means a download was started, not that it finished.
                                    result[0] = true;
                                }else {
                                    result[0] = false;
                                }
                            }else {
                                result[0] = false;
                            }
                        } catch (Exception e) {
                            result[0] = false;
                            Log.e("updateApp", e.toString());
                        }
                    }
                });
        // Returns whatever result[0] holds when post returns. If the callback has not run by then,
        // this is the default false, so true is seen only when post delivers its reply before
        // returning.
        return result[0];
    }

    // 下载APK并在完成后安装
    public static void downloadApk(Context context, String url, final String t) {
        String appApk = url;
        String title = t;

        // Creates the download directory first so the file written below has a place to go.
        if(!FileUtils.exists(AppConstants.apkDir)) {
            FileUtils.makeDirs(AppConstants.apkDir);
        }
        try {
            final ProgressBar pb = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleHorizontal);
            DialogBuilder dialog = new DialogBuilder(context).setView(pb);
            dialog.setTitle(title);
            dialog.show();
            // Every download goes to the same file name, and the same path is passed to installApk
            // on success.
            OkHttpUtils.download(AppConstants.apkDir + "temp.apk", appApk , (progress, total) -> {
                pb.setMax((int) total);
                pb.setProgress((int) progress);

                LogUtils.log("onProgress", "Max: " + total + "   Progress: " + progress);
            }, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    super.onSuccess(data);
                    AppUtils.installApk(context, AppConstants.apkDir + "temp.apk");
                }

                @Override
                public void onFailure(int code, String msg) {
                    super.onFailure(code, msg);
                    Toast.makeText(context, "下载失败：" + msg, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // The progress dialog is closed only here; onSuccess and onFailure leave it
                    // open.
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Reached when creating or showing the dialog, or starting the download, throws; the
            // message points the user at external storage.
            Toast.makeText(
                    context,
                    "下载失败，请检查SD卡。如已连接数据线，请尝试断开连接，使手机正常使用SD卡。",
                    Toast.LENGTH_LONG).show();
        }
    }
}
