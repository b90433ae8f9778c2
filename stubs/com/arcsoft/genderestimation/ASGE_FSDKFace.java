package com.arcsoft.genderestimation;

import android.graphics.Rect;

/**
 * Stand-in for the face handed to the gender estimation engine (a native library that cannot be had here): the
 * face rectangle in the image and its angle.
 */
public class ASGE_FSDKFace {
    private Rect rect;
    private int degree;

    public ASGE_FSDKFace(Rect rect, int degree) {
        this.rect = new Rect(rect);
        this.degree = degree;
    }

    public Rect getRect() {
        return rect;
    }

    public int getDegree() {
        return degree;
    }
}
