package com.a.a.d.d.b;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Stand-in for renamed Glide 3 (see com.a.a.g_2): GlideDrawable, the loaded drawable as one layer.
 */
public class b extends LayerDrawable {

    public b(Drawable drawable) {
        super(new Drawable[]{drawable});
    }
}
