/*
 * Converts dp and sp to pixels using the display metrics of the given Context, and reads screen
 * size and orientation from the same resources. dpToPxInt does the rounding and both dp2px and
 * dip2px call it, so all three give the same value.
 */
package com.garnevik.mobilephone.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 屏幕尺寸与 dp、px 换算
 */
public class DensityUtils {

    /**
     * dp 转 px
     */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer. For example, 3
        // dp at density 1.5 is 4.5, plus 0.5 is 5.0, giving 5; 10 dp gives 15. Negative values do
        // not round the same way, because the cast truncates toward zero.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPxInt(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPxInt(context, dp);
    }

    /**
     * sp 转 px，用于文字大小
     */
    public static int toPixels(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so the result changes with it;
        // rounding works as in dpToPxInt.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // This is the width in the display's current orientation, so width and height swap on
        // rotation.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 屏幕方向：1 竖屏，2 横屏
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static View inflate(Context context, int layoutId) {
        // With a null parent, the root view's layout_* attributes are not applied; the caller sets
        // its own layout params.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
