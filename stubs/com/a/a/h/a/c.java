package com.a.a.h.a;

/**
 * Stand-in for renamed Glide 3 (see com.a.a.g_2): GlideAnimation; targets get null (no animation).
 */
public interface c<R> {
}
