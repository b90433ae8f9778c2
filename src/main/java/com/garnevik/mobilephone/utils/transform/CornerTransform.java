/*
 * A Glide bitmap transformation that redraws the source into a bitmap of the same size through a
 * clamped BitmapShader, clipped by a rounded rectangle. Only the corners change. The constructor
 * converts the radius to pixels once.
 */
package com.garnevik.mobilephone.utils.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 图片圆角：四个角按给定的dp半径裁圆。
 */
public class CornerTransform extends BitmapTransformation {

    private float radius;

    public CornerTransform(Context context, float radiusDp) {
        super(context);
        // For example, 4 dp at density 3.0 gives 12 px.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // A pooled bitmap of the right size is reused when one is available; outWidth and
        // outHeight are ignored, so the output keeps the input's size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Serves as the cache key, so instances with the same pixel radius share cached results,
        // for example "CornerTransform12.0".
        return "CornerTransform" + radius;
    }
}
