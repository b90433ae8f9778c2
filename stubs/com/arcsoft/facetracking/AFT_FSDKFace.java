package com.arcsoft.facetracking;

import android.graphics.Rect;

/**
 * Stand-in for a face found by the face tracking engine (a native library that cannot be had
 * here): its rectangle in the preview frame and its angle.
 */
public class AFT_FSDKFace {
    private Rect rect;
    private int degree;

    public AFT_FSDKFace(Rect rect, int degree) {
        this.rect = rect;
        this.degree = degree;
    }

    public Rect getRect() {
        return rect;
    }

    public int getDegree() {
        return degree;
    }
}
