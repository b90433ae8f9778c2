package com.a.a.h.b;

import com.a.a.h.a.c;

/**
 * Stand-in for renamed Glide 3 (see com.a.a.g_2): SimpleTarget; a(resource, animation) =
 * onResourceReady.
 */
public abstract class g<Z> {

    public abstract void a(Z resource, c<? super Z> glideAnimation);
}
