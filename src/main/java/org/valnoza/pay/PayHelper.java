/*
 * Starts ValnoZaActivity for a result, passing the method, the fixed medium and payInfo as the
 * extras PAY_METHOD, PAY_MEDIUM and PAY_INFO. The outcome comes back through the caller's
 * onActivityResult under the caller's request code.
 */
package org.valnoza.pay;

import android.app.Activity;
import android.content.Intent;

import org.valnoza.activity.ValnoZaActivity;

/**
 * Opens the payment screen for a result: the caller gets back "payMethod" and "payResult"
 * (0 paid, 1 no WeChat client, 2 failed) under its request code.
 */
public class PayHelper {

    public static void startPay(Activity activity, String payMethod, String payInfo, int requestCode) {
        Intent intent = new Intent(activity, ValnoZaActivity.class);
        intent.putExtra("PAY_METHOD", payMethod);
        // Both methods the app knows are app payments.
        intent.putExtra("PAY_MEDIUM", "APP");
        intent.putExtra("PAY_INFO", payInfo);
        activity.startActivityForResult(intent, requestCode);
    }
}
