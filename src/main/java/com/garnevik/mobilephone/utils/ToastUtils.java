/*
 * Shows toasts: show and showSuccess use the short duration, and showError uses the long one so
 * that errors stay on screen longer.
 */
package com.garnevik.mobilephone.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 简单提示
 */
public class ToastUtils {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccess(Context context, String text) {
        show(context, text);
    }

    public static void showError(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
