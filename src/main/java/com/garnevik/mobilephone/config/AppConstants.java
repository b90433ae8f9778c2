/*
 * Holds app-wide keys and settings as static fields, derives storage directories from the external
 * storage root, and loads two values from the manifest metadata when the class is first
 * initialized. Because that static block reads the application context, the class must not be
 * touched before AppApplication can supply a context.
 */
package com.garnevik.mobilephone.config;

import android.os.Environment;

import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.utils.AppUtils;

/**
 * 应用相关常用常量
 */
public final class AppConstants {
    public static String repairFirstPrefix = "IS_FRIST_REPAIR_";
    public static String noticeFirstPrefix = "IS_FRIST_NOTICE_";
    public static int screenWidth = 720;
    public static int screenHeight = 1080;
    public static String villageTag = "VILLAGE_TAG";
    public static String devicesTypeTag = "DEVICES_TYPE_TAG";
    public static String aliasTag = "ALIAS_TAG";
    public static String signInKey = "IS_SIGN_IN";
    public static String alertTag = "alert";
    public static int codeOne = 1;
    public static int codeTwo = 2;
    public static int codeThree = 3;
    public static int codeFour = 4;
    public static int codeDefault = 1;
    /**
     * 存储目录
     */
    public static String storageRoot = getStorageRoot();
    //缓存图片根目录
    public static String tempPicDir = storageRoot + "jhws/pic/temp/";
    //图片目录
    public static String picDir = storageRoot + "jhws/pic/";
    //APK根目录
    public static String apkDir = storageRoot + "jhws/apk/";

    public static final String mobAppKey;
    public static final String mobAppSecret;

    static {
        mobAppKey = (String) AppUtils.getMetaData(AppApplication.getAppContext(), "Mob-AppKey");
        mobAppSecret = (String) AppUtils.getMetaData(AppApplication.getAppContext(), "Mob-AppSecret");
    }

    /**
     * Returns the external storage path with a trailing slash, or null when the storage state is
     * anything other than mounted, such as removed or mounted read-only.
     */
    private static String getStorageRoot() {
        String sdStaus = Environment.getExternalStorageState();
        // 检测sd是否可用
        if (!sdStaus.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        return Environment.getExternalStorageDirectory().toString() + "/";
    }
}
