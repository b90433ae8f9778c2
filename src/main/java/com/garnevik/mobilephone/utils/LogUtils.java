/*
 * Thin wrappers over android.util.Log that use three levels: log and i write at info, debug and
 * logDebug at debug through d, and error and both logError forms at error through e. Each message
 * goes through String.valueOf, so a null message is written as the text "null".
 */
package com.garnevik.mobilephone.utils;

import android.util.Log;

/**
 * 应用日志输出
 */
public class LogUtils {

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(Class<?> clazz, String msg) {
        // The class's simple name becomes the tag, so a nested class gives only its own short
        // name.
        e(clazz.getSimpleName(), msg);
    }
}
