package com.mob;

import android.content.Context;

/**
 * Stand-in for the Mob SDK's entry (the SMS verification service cannot be had here). It needs
 * no set-up: cn.smssdk.SMSSDK does the verification.
 */
public class MobSDK {

    public static void init(Context context) {
    }

    public static void init(Context context, String appKey, String appSecret) {
    }
}
