package com.arcsoft.ageestimation;

import android.graphics.Rect;

/**
 * Stand-in for the face handed to the age estimation engine (a native library that cannot be had here): the
 * face rectangle in the image and its angle.
 */
public class ASAE_FSDKFace {
    private Rect rect;
    private int degree;

    public ASAE_FSDKFace(Rect rect, int degree) {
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
