package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the XG push SDK configuration: keeps the settings in memory; there is no push
 * server or vendor channel to hand them to.
 */
public class XGPushConfig {

    static boolean debug;
    static boolean otherPush;
    static String mzPushAppId;
    static String mzPushAppKey;
    static String miPushAppId;
    static String miPushAppKey;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void setHuaweiDebug(boolean enable) {
    }

    public static void setMzPushAppId(Context context, String appId) {
        mzPushAppId = appId;
    }

    public static void setMzPushAppKey(Context context, String appKey) {
        mzPushAppKey = appKey;
    }

    public static void setMiPushAppId(Context context, String appId) {
        miPushAppId = appId;
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        miPushAppKey = appKey;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }
}
