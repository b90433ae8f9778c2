package com.tencent.android.tpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the XG push manager (the push service cannot be had here). Registration, account
 * binding and tags succeed locally; their results reach the app as the real service reports them:
 * through the operation callback, and as a FEEDBACK broadcast to the app's XGPushBaseReceiver.
 * Messages reach that receiver as a PUSH_MESSAGE broadcast (see XGPushBaseReceiver).
 */
public class XGPushManager {

    private static final String TAG = "XGPush";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static String token;

    /**
     * Unlike the real SDK, which gets its token from the push server, this token is a random local
     * UUID without dashes, made once per process and dropped by unregisterPush.
     */
    private static String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    private static void feedback(Context context, int type, int errorCode, String extra) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, errorCode);
        intent.putExtra(XGPushBaseReceiver.EXTRA_DATA, extra);
        context.sendBroadcast(intent);
    }

    private static void succeed(final XGIOperateCallback callback, final Object data) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The callback always reports success with flag 0 on the main thread; the real
                    // service can also call onFail.
                    callback.onSuccess(data, 0);
                }
            });
        }
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        Log.i(TAG, "bindAccount " + account);
        succeed(callback, getToken());
        feedback(context, XGPushBaseReceiver.TYPE_REGISTER, 0, account);
    }

    public static void delAccount(Context context, String account) {
        delAccount(context, account, null);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        Log.i(TAG, "delAccount " + account);
        succeed(callback, getToken());
    }

    public static void setTag(Context context, String tagName) {
        Log.i(TAG, "setTag " + tagName);
        feedback(context, XGPushBaseReceiver.TYPE_SET_TAG, 0, tagName);
    }

    public static void deleteTag(Context context, String tagName) {
        Log.i(TAG, "deleteTag " + tagName);
        feedback(context, XGPushBaseReceiver.TYPE_DELETE_TAG, 0, tagName);
    }

    public static void unregisterPush(Context context) {
        unregisterPush(context, null);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        Log.i(TAG, "unregisterPush");
        token = null;
        succeed(callback, null);
        feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER, 0, null);
    }

    public static void cancelNotifaction(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
