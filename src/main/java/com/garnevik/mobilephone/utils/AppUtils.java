/*
 * Static helpers that read app metadata and drive system services: manifest meta-data and the
 * version code come from PackageManager, the soft keyboard is hidden through InputMethodManager,
 * and a service is looked up by class name among the running services. Opening files is a two-step
 * path. installApk turns a path into a URI, and openDownloadedFile starts an ACTION_VIEW activity
 * for any URI and MIME type. A failed package lookup is printed and answered with null or 0
 * instead of being thrown.
 */
package com.garnevik.mobilephone.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.List;

/**
 * 应用信息相关工具
 */
public class AppUtils {

    /**
     * 读取 AndroidManifest 中 application 的 meta-data，没有时返回 null
     */
    public static Object getMetaData(Context context, String key) {
        // GET_META_DATA is needed for info.metaData to be filled; without the flag the bundle
        // comes back null.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the application element declares no meta-data, so a missing
            // block and a missing key both end in null.
            if (metaData != null) {
                return metaData.get(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        try {
            // A failed lookup falls through to 0, which callers cannot tell apart from a declared
            // version code of 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With either the service or the view null the call does nothing rather than throwing.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 服务是否正在运行
     *
     * @param className 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many entries as the system will return.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // className is only dereferenced inside the loop, so a null className throws only
                // once at least one service is listed.
                if (className.equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 安装本地 APK 文件
     */
    public static void installApk(Context context, String path) {
        File file = new File(path);
        // A missing file ends here silently, with no intent and no feedback.
        if (!file.exists()) {
            return;
        }
        Uri uri;
        // From API 24 a file URI handed to another app throws FileUriExposedException, so a
        // content URI is built instead; the authority must match the provider declared in the
        // manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 与头像裁剪共用同一个 FileProvider
            uri = FileProvider.getUriForFile(context, context.getApplicationInfo().processName + ".provider.file", file);
        } else {
            uri = Uri.fromFile(file);
        }
        // This MIME type routes the view intent to the package installer.
        openDownloadedFile(context, uri, "application/vnd.android.package-archive");
    }

    /**
     * 打开下载完成的文件（APK 则进入安装）
     */
    public static void openDownloadedFile(Context context, Uri uri, String type) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context, such as the application, start the activity; the
        // grant flag lets the viewer read a content URI it holds no permission for.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }
}
