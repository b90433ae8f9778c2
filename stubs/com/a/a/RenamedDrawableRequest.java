package com.a.a;

import android.widget.ImageView;

import com.a.a.d.b.b_2;
import com.a.a.d.d.b.b;
import com.a.a.h.b.g;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Stand-in for renamed Glide 3 (see g_2): the drawable request builder.
 * a(int) = placeholder, b(int) = error, a(b_2) = diskCacheStrategy, a(int, int) = override,
 * a() = crossFade, b() = fitCenter, c() = centerCrop, h() = dontAnimate,
 * a(BitmapTransformation...) = transform, a(ImageView) and a(g) = into.
 */
public class RenamedDrawableRequest {

    private DrawableRequestBuilder<String> builder;

    RenamedDrawableRequest(DrawableRequestBuilder<String> builder) {
        this.builder = builder;
    }

    public RenamedDrawableRequest a(int placeholderRes) {
        builder = builder.placeholder(placeholderRes);
        return this;
    }

    public RenamedDrawableRequest b(int errorRes) {
        builder = builder.error(errorRes);
        return this;
    }

    public RenamedDrawableRequest a(b_2 strategy) {
        builder = builder.diskCacheStrategy(strategy.strategy);
        return this;
    }

    public RenamedDrawableRequest a(int width, int height) {
        builder = builder.override(width, height);
        return this;
    }

    public RenamedDrawableRequest a() {
        builder = builder.crossFade();
        return this;
    }

    public RenamedDrawableRequest b() {
        builder = builder.fitCenter();
        return this;
    }

    public RenamedDrawableRequest c() {
        builder = builder.centerCrop();
        return this;
    }

    public RenamedDrawableRequest h() {
        builder = builder.dontAnimate();
        return this;
    }

    public RenamedDrawableRequest a(BitmapTransformation... transformations) {
        builder = builder.transform(transformations);
        return this;
    }

    public void a(ImageView view) {
        builder.into(view);
    }

    /**
     * The loaded drawable reaches the target wrapped as b.
     */
    public void a(final g<b> target) {
        builder.into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                target.a(new b(resource), null);
            }
        });
    }
}
