/*
 * Registers the device with the XG push service. initPush turns on debug logging, applies optional
 * vendor push credentials from manifest meta-data, and binds the stored user account. After a
 * successful bind, setPushTag sets the device-type and community tags. When a bind fails, the
 * helper unregisters and a handler runs initPush again 30 seconds later, and each new failure
 * schedules another attempt. unregister clears cached server items, the community tag, the account
 * binding and the registration.
 */
package com.garnevik.mobilephone.manage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.config.ServerConfig;
import com.garnevik.mobilephone.utils.AppUtils;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.horse.Tools;

import java.lang.ref.WeakReference;

/**
 * <p>Description:信鸽推送设置</p>
 */

public class XgPushHelper {
    /**
     * Volatile together with the double-checked lock in getInstance means other threads only ever
     * see a fully built instance.
     */
    private static volatile XgPushHelper instance;

    public static XgPushHelper getInstance() {

        if (null == instance) {
            synchronized (XgPushHelper.class) {
                if (null == instance) {
                    instance = new XgPushHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the stored tag read in the latest setPushTag call; it is read again on every call.
     */
    private String pushTag;

    /**
     * @param tag  设置标签
     * @param type 0设置设备类型标签，1设置楼盘标签
     */
    public void setPushTag(Context context, String tag, int type) {
        // Type 0 compares against the devicesTypeTag preference and type 1 against villageTag; any
        // other type, or a null or empty tag, does nothing. Example: stored "old" and tag "new"
        // gives deleteTag("old") then setTag("new"); stored "new" does nothing; nothing stored
        // only sets the tag.
        if (type == 0) {
            if (null != tag && tag.length() > 0) {
                pushTag = SharedPreUtils.getStringValue(context, AppConstants.devicesTypeTag, "");
                if (pushTag == null || pushTag.length() <= 0) {
                    XGPushManager.setTag(context, tag);
                } else if (!pushTag.equals(tag)) {
                    XGPushManager.deleteTag(context, pushTag);
                    XGPushManager.setTag(context, tag);
                }
            }
        } else if (type == 1 && null != tag && tag.length() > 0) {
            pushTag = SharedPreUtils.getStringValue(context, AppConstants.villageTag, "");
            if (pushTag == null || pushTag.length() <= 0) {
                XGPushManager.setTag(context, tag);
            } else if (!pushTag.equals(tag)) {
                XGPushManager.deleteTag(context, pushTag);
                XGPushManager.setTag(context, tag);
            }
        }
    }


    public void initPush(final Context context) {
        // 开启logcat调试
        XGPushConfig.enableDebug(context, true);
        XGPushConfig.setHuaweiDebug(true);
        // Vendor credentials are applied only when both the id and the key exist in the meta-data.
        Object mzAppId = AppUtils.getMetaData(context, "customer.meizupush.appid");
        Object mzAppKey = AppUtils.getMetaData(context, "customer.meizupush.appkey");
        if (null != mzAppId && null != mzAppKey) {
            // The key is masked so it never reaches the log.
            LogUtils.log("meizupush", "AppiId=" + mzAppId.toString() + "   &AppkKey=***");
            XGPushConfig.setMzPushAppId(context, mzAppId.toString());
            XGPushConfig.setMzPushAppKey(context, mzAppKey.toString());
        }
        Object miAppId = AppUtils.getMetaData(context, "customer.xiaomipush.appid");
        Object miAppKey = AppUtils.getMetaData(context, "customer.xiaomipush.appkey");
        if (null != miAppId && null != miAppKey) {
            LogUtils.log("xiaomipush", "AppiId=" + miAppId.toString() + "   &AppkKey=***");
            XGPushConfig.setMiPushAppId(context, miAppId.toString());
            XGPushConfig.setMiPushAppKey(context, miAppKey.toString());
        }
        // Enabled after the vendor credentials are set.
        XGPushConfig.enableOtherPush(context, true);
        String account = SharedPreUtils.getStringValue(context, "KEY_USER_ACCOUNT", "");
        // Qualified in the same way as the stored alias so the two can be compared.
        account = ServerConfig.qualifyWithBase(context, account);
        String oldAccount = SharedPreUtils.getStringValue(context, AppConstants.aliasTag, "");
        if (!StringUtils.isEmpty(account)) {
            // When a different alias was stored before, delAccount is called with "*" before the
            // new account is bound. An empty account binds nothing and so schedules no retry.
            if(!account.equals(oldAccount) && !StringUtils.isEmpty(oldAccount))
                XGPushManager.delAccount(context, "*");
            bindAccount(context, account);
        }
    }

    private final int retryMessage = 1001;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that first calls
     * getInstance, so that thread needs a Looper.
     */
    private final RetryHandler retryHandler = new RetryHandler(this);

    @SuppressLint("HandlerLeak")
    private class RetryHandler extends Handler {

        /**
         * handleMessage returns without retrying once the helper has been collected.
         */
        private final WeakReference<XgPushHelper> ownerRef;

        public RetryHandler(XgPushHelper owner) {
            ownerRef = new WeakReference<XgPushHelper>(owner);
        }

        @TargetApi(16)
        @Override
        public void handleMessage(Message msg) {
            XgPushHelper owner = ownerRef.get();
            if (null == owner)
                return;
            switch (msg.what) {
                case retryMessage:
                    // Runs the whole of initPush again with the application context, not the
                    // context used on the first attempt.
                    initPush(AppApplication.getAppContext());
                    break;
            }
        }
    }

    private void bindAccount(final Context context, final String account) {
        // The bind call uses the application context, while the callbacks pass the caller's
        // context on to setPushTag.
        XGPushManager.bindAccount(context.getApplicationContext(), account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.e("TPush", "+++ register push sucess. token:" + data);
                String village_id = RoleUtils.getCommCode();
                // Both tags are qualified through ServerConfig, the device-type tag from "mobile"
                // and the community tag from the current community code.
                XgPushHelper.getInstance().setPushTag(context, ServerConfig.qualifyWithBase(context, "mobile"), 0);
                XgPushHelper.getInstance().setPushTag(context, ServerConfig.qualifyWithBase(context, village_id), 1);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                // Unregisters before the retry, so each attempt starts from a fresh registration.
                XGPushManager.unregisterPush(context);
                // retry binding after 30 seconds
                retryHandler.sendEmptyMessageDelayed(retryMessage, 30000L);
                Log.e("TPush", "+++ register push fail. token:" + data
                        + ", errCode:" + errCode + ", msg:"
                        + msg);
            }
        });
    }

    /**
     * The account is built the same way as in initPush so it matches the bound alias. delAccount
     * and unregisterPush are both sent without waiting for each other, and their results are only
     * logged.
     */
    public void unregister(final Context context) {
        Tools.clearCacheServerItems(context);
        Tools.clearOptStrategyItem(context);
        XGPushManager.deleteTag(context, RoleUtils.getCommCode());
        final String account = ServerConfig.qualifyWithBase(context, SharedPreUtils.getStringValue(context, "KEY_USER_ACCOUNT", ""));
        XGPushManager.delAccount(context, account, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Log.e("TPush", "+++ delAccount " + account + "push onSuccess");
            }

            @Override
            public void onFail(Object o, int i, String s) {
                Log.e("TPush", "+++ delAccount " + account + "push onFail");

            }
        });
        XGPushManager.unregisterPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                Log.e("TPush", "+++ unregisterPush " + account + " onSuccess");

            }

            @Override
            public void onFail(Object o, int i, String s) {
                Log.e("TPush", "+++ unregisterPush " + account + " onFail");

            }
        });
    }
}
