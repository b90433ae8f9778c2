/*
 * Scales a bitmap so its longer side equals size, keeping the aspect ratio, and recycles the
 * source when a new bitmap was made; e.g. 400x200 with size 100 gives factor 0.25 and 100x50, and
 * smaller images are enlarged.
 */
package com.garnevik.mobilephone.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapScaler {

    /**
     * Scale the bitmap to fit within the given size area.
     *
     * @param size - The maximum width or height in pixels
     */
    public static Bitmap scaleBitmap(Bitmap b, int size) {
        int width = b.getWidth();
        int height = b.getHeight();

        Matrix matrix = new Matrix();
        float factor;
        if (width > height)
            factor = (float) size / width;
        else
            factor = (float) size / height;

        matrix.postScale(factor, factor);

        Bitmap newBitmap = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);

        if (!b.equals(newBitmap) && !b.isRecycled()) {
            b.recycle();
        }

        return newBitmap;
    }


}
