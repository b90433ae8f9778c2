/*
 * register writes a static field, so getAppId returns the last id any instance registered, or null
 * before the first register.
 */
package org.valnoza.config;

/**
 * Keeps the WeChat app id of the order being paid, for WeChatPayHelper.
 */
public class WeChatRegistrar {

    private static String appId;

    public void register(String appId) {
        WeChatRegistrar.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }
}
