package com.alipay.sdk.app;

import android.app.Activity;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK's PayTask (the real SDK and its service cannot be had here).
 * It takes no money and answers every order as unpaid (result status 4000), as a payment that
 * did not go through.
 */
public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Called off the main thread by the app with the order text from its server; answers unpaid.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Returns at once with no payment screen and ignores its arguments. The SDK's payV2 blocks
        // while it shows its cashier.
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "未支付");
        return result;
    }

    /**
     * Takes over an Alipay H5 pay page and reports it unpaid on a worker thread, as the SDK reports
     * off the main thread. Returns whether the URL was an Alipay pay page.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, final H5PayCallback callback) {
        if (url == null || !url.contains("alipay")) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(new H5PayResultModel("4000", "未支付"));
            }
        }).start();
        return true;
    }
}
