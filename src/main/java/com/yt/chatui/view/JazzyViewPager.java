/*
 * A ViewPager whose page transformer shrinks and fades each page as it moves away from the centre.
 */
package com.yt.chatui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 表情页的ViewPager：翻页时离开的页缩小变淡。
 */
public class JazzyViewPager extends ViewPager {

    private static final float MIN_SCALE = 0.85f;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's offset from the centre in page widths, capped at 1. For
                // example, position -0.5 gives scale 1 - 0.15 * 0.5 = 0.925 and alpha 0.75; a page
                // one width or more away gets 0.85 and 0.5.
                float offset = Math.min(1f, Math.abs(position));
                float scale = 1f - (1f - MIN_SCALE) * offset;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1f - 0.5f * offset);
            }
        });
    }
}
