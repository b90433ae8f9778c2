package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the swipe-menu list widget (not served): one button of a row's menu.
 * setIcon takes a drawable resource; setWidth is in pixels.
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

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitleColor(int titleColor) {
        // The colour is never drawn here, because buttons show only icons, while the library
        // colours each button's title.
        this.titleColor = titleColor;
    }
}
