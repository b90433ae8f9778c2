package com.a.a.d.d.a;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Stand-in for renamed Glide 3 (see com.a.a.g_2): CenterCrop.
 */
public class e extends CenterCrop {

    public e(Context context) {
        super(context);
    }
}
