/*
 * RecyclerView decoration for a linear list. getItemOffsets reserves dividerSize pixels after
 * every item, and onDraw paints the drawable into that gap: below items in a vertical list, to
 * their right in a horizontal one. Every item gets a divider, the last one included.
 */
package com.garnevik.mobilephone.view.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线：用给定的drawable在每一项后画线，竖直列表的线左侧留出margin。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int margin;
    private int orientation;

    /**
     * @param drawableId  分割线的drawable
     * @param margin      竖直列表中线左侧空出的像素
     * @param orientation LinearLayoutManager.VERTICAL 或 HORIZONTAL
     */
    public DividerItemDecoration(Context context, int drawableId, int margin, int orientation) {
        // The drawable is loaded once and reused for every divider.
        this.divider = ContextCompat.getDrawable(context, drawableId);
        this.margin = margin;
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Any value other than VERTICAL is treated as horizontal.
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The gap starts below the item's bottom margin, which matches the space
                // getItemOffsets reserved.
                int top = child.getBottom() + params.bottomMargin;
                // Only vertical lists inset the line by margin on the left; for example, padding
                // 0, margin 16 and width 360 draw from 16 to 360.
                divider.setBounds(parent.getPaddingLeft() + margin, top,
                        parent.getWidth() - parent.getPaddingRight(), top + dividerSize());
            } else {
                int left = child.getRight() + params.rightMargin;
                // Horizontal dividers ignore margin and span the height between the parent's
                // paddings.
                divider.setBounds(left, parent.getPaddingTop(), left + dividerSize(),
                        parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize());
        } else {
            outRect.set(0, 0, dividerSize(), 0);
        }
    }

    private int dividerSize() {
        // A shape without a size gives -1: one pixel is drawn then.
        int size = orientation == LinearLayoutManager.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return size > 0 ? size : 1;
    }
}
