package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the swipe-menu list widget (not served): one button of a row's menu.
 * a(Drawable) = setBackground; b(int) = icon resource; c(int) = width in pixels;
 * a(int) = title colour.
 */
public class SwipeMenuItem {

    final Context context;
    Drawable background;
    int iconRes;
    int width;
    int titleColor = 0xFFFFFFFF;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void a(Drawable background) {
        setBackground(background);
    }

    public void b(int iconRes) {
        this.iconRes = iconRes;
    }

    public void c(int width) {
        this.width = width;
    }

    public void a(int titleColor) {
        this.titleColor = titleColor;
    }
}
