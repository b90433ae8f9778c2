/*
 * Wraps one private SharedPreferences file, jh_share_data, behind static helpers. put and get pick
 * the typed accessor from the runtime class of the value or the default, and the typed getters and
 * setters go straight to the same file. Every write uses apply, so it is queued asynchronously
 * instead of being committed before the method returns.
 */
package com.daldezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 与应用共用的配置存储，按值的类型读写
 */
public class SharedPreUtils {

    private static final String FILE_NAME = "jh_share_data";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按 value 的类型保存：String、Integer、Boolean、Float、Long，其余存为字符串
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // The checks are ordered by type. A String, and any type not listed such as Double, falls
        // through to the string branch at the end.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // A null value stores a null string, and any other unlisted type is stored as its
            // toString text, so reading it back needs a String default.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getPreferences(context);
        // The class of the default chooses the getter. get(ctx, k, 0) uses getInt, so a key saved
        // as a Long and read with 0 instead of 0L throws ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Null and String defaults, and any unlisted type, fall through to getString with the
        // default's text.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static String getStringValue(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static boolean getBooleanValue(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static int getIntValue(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putStringValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void putIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
