/*
 * isWeChatInstalled asks the package manager for the WeChat client package, and a
 * NameNotFoundException means it is not there. pay logs the registered app id and broadcasts
 * result 2 through the LocalBroadcastManager of the context given at construction. Only receivers
 * registered with that local manager in this process get the result.
 */
package org.valnoza.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import org.valnoza.config.WeChatRegistrar;

/**
 * WeChat app payment. The result goes back to ValnoZaActivity as the local broadcast
 * "JH_PAY_WEIXIN_RESULT_INTENT" with "payResult" (0 paid, 2 failed).
 */
public class WeChatPayHelper {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Context context;

    public WeChatPayHelper(Context context) {
        this.context = context;
    }

    /**
     * Uses the context passed in, not the one stored at construction.
     */
    public boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The WeChat open SDK that hands the order to the client is not in this build, so the order
     * cannot be paid and is reported as failed.
     */
    public void pay(Activity activity, String payInfo) {
        Log.w("WeChatPayHelper", "no WeChat open SDK, order not paid: appid " + WeChatRegistrar.getAppId());
        Intent result = new Intent("JH_PAY_WEIXIN_RESULT_INTENT");
        result.putExtra("payResult", 2);
        // LocalBroadcastManager picks its receivers when the broadcast is sent and delivers on the
        // main thread afterwards, so a receiver must be registered before pay is called.
        LocalBroadcastManager.getInstance(context).sendBroadcast(result);
    }
}
