/*
 * Static helpers over a Context and strings: the app's version name and package name, whether the
 * active network is a connected Wi-Fi link, and a regex extractor for SIP message text.
 */
package com.daldezo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JHUtils {

    /**
     * 应用版本名，取不到时返回 ""
     */
    public static String getAppVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 当前是否连接 wifi
     */
    public static boolean isWiFi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A null info means no active network; a connected mobile network also returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 从 SIP 消息中取出正则第一个分组的内容，无匹配时返回 null
     */
    public static String getContextFromSipMsg(String msg, String regex) {
        if (msg == null) {
            return null;
        }
        // The pattern is compiled on every call and must contain at least one capturing group, or
        // group(1) throws once a match is found.
        Matcher matcher = Pattern.compile(regex).matcher(msg);
        return matcher.find() ? matcher.group(1) : null;
    }
}
