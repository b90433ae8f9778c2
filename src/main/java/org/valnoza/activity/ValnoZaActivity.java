/*
 * Runs one payment in a transparent Activity and passes the outcome back to the caller. The
 * caller's Intent supplies PAY_METHOD, PAY_MEDIUM and PAY_INFO, and startPay picks the flow from
 * PAY_METHOD. One flow runs PayTask.payV2 on a worker thread and posts its result map to
 * payHandler. The other registers a local broadcast receiver and starts WeChatPayHelper, then
 * waits for a broadcast that carries payResult. Outcomes go through finishWithResult, which puts
 * the method name and an int payResult into the result Intent.
 */
package org.valnoza.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.garnevik.play.R;

import java.util.Map;

import org.valnoza.alipay.PayResult;
import org.valnoza.config.WeChatRegistrar;
import org.valnoza.pay.WeChatPayHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class ValnoZaActivity extends Activity{

    private WxResultReceiver wxResultReceiver;

    /**
     * The Handler is created while the Activity is constructed, so it binds to the main thread.
     * handleMessage runs there and can show toasts and finish.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // TextUtils.equals handles null. Only the status "9000" gives payResult 0, and any
                // other status, null included, gives 2.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(ValnoZaActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    finishWithResult(Activity.RESULT_OK, "ALIPAY_WIRE_APP", 0);
                } else {
                    Toast.makeText(ValnoZaActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    finishWithResult(Activity.RESULT_OK, "ALIPAY_WIRE_APP", 2);
                }
            }
        }
    };

    private String payMethod = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.ValnoZaWindowTransparent);
        Intent intent = getIntent();
        String payMethod = intent.getStringExtra("PAY_METHOD");
        String payMedium = intent.getStringExtra("PAY_MEDIUM");
        String payInfo = intent.getStringExtra("PAY_INFO");

        this.payMethod = payMethod;
        startPay(payMethod, payMedium, payInfo);
    }

    private void startPay(String payMethod, String payMedium, final String payInfo){
        if(TextUtils.equals(payMethod, "ALIPAY_WIRE_APP")){
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(ValnoZaActivity.this);
                    // payV2 runs on its own thread, off the main thread. Its map travels back as
                    // msg.obj with what = 1, the only value handleMessage acts on.
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Log.i("msp", result.toString());

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    payHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();

        }else if(TextUtils.equals(payMethod, "WXPAY_WIRE_APP")){
            try {
                // PAY_INFO must be a JSON object with a string appid. If it is not, the
                // JSONException branch reports payResult 2.
                JSONObject payInfoJSON = new JSONObject(payInfo);
                String wxAppId = payInfoJSON.getString("appid");
                new WeChatRegistrar().register(wxAppId);
                WeChatPayHelper weChatPayHelper = new WeChatPayHelper(this);
                boolean weixinClientInstalled = weChatPayHelper.isWeChatInstalled(this);
                if (weixinClientInstalled){
                    wxResultReceiver = new WxResultReceiver();
                    // The receiver is registered before pay() starts, so it can catch this
                    // action's broadcast whenever it arrives. onDestroy unregisters it.
                    LocalBroadcastManager.getInstance(this).registerReceiver(wxResultReceiver, new IntentFilter("JH_PAY_WEIXIN_RESULT_INTENT"));
                    weChatPayHelper.pay(this, payInfo);

                }else {
                    Toast.makeText(this, "未检测到微信客户端", Toast.LENGTH_SHORT).show();
                    // When the client is missing, payResult is 1, which sets this case apart from
                    // the failure value 2.
                    finishWithResult(Activity.RESULT_OK, "WXPAY_WIRE_APP", 1);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                finishWithResult(Activity.RESULT_OK, "WXPAY_WIRE_APP", 2);
            }
        }
    }

    /**
     * Every call in this class passes RESULT_OK, so the caller has to read the payResult extra to
     * learn the outcome: 0 on success, 1 when the client is missing, 2 on failure, or the value
     * from the broadcast.
     */
    private void finishWithResult(int resultCode, String payMethod, int payResult){
        Intent intent = new Intent();
        intent.putExtra("payMethod", payMethod);
        intent.putExtra("payResult", payResult);
        setResult(resultCode, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering on the paths that never registered, and clearing the
        // field prevents a second unregister.
        if(wxResultReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxResultReceiver);
            wxResultReceiver = null;
        }
    }

    private class WxResultReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the broadcast has no payResult extra, the default is 2, the same value this class
            // uses for failure.
            int result = intent.getIntExtra("payResult", 2);
            finishWithResult(Activity.RESULT_OK, "WXPAY_WIRE_APP", result);
        }
    }

}
