/*
 * Draws a solid bar dividerSize pixels thick after each visible child of a RecyclerView, in the
 * colour given to setColor. The orientation chosen at construction picks the direction. A vertical
 * list gets horizontal bars under each child through drawHorizontal. Any other value gets vertical
 * bars to the right of each child through drawVertical.
 */
package com.garnevik.mobilephone.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ListDivider extends RecyclerView.ItemDecoration {


    //分割线颜色
    private int color;
    // 分割线的大小
    private int dividerSize;
    // 列表的orientation
    private int orientation;
    // 画笔
    private Paint paint;

    public ListDivider() {
        //默认为竖直方向的列表
        this(LinearLayoutManager.VERTICAL);
    }


    public ListDivider(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    //绘制分割线
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // 判断方向。
        if (orientation == LinearLayoutManager.VERTICAL) {
            //竖直
            drawHorizontal(c, parent);
        } else {
            //水平
            drawVertical(c, parent);
        }
    }


    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setDividerSize(int dividerSize) {
        // Starts at 0, in which case every drawn rect has zero thickness and nothing shows.
        this.dividerSize = dividerSize;
    }

    /**
     * 在每个child右侧画竖直的分割线
     *
     * @param canvas
     * @param parent
     */
    protected void drawVertical(Canvas canvas, RecyclerView parent) {
        //以下均为确定线的坐标位置
        final int top = parent.getPaddingTop();
        // Vertical bars span the parent's height inside its top and bottom padding.
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        //child的数量
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The bar starts just past the child's right margin; e.g. right 200, rightMargin 4 and
            // dividerSize 2 give x from 204 to 206.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * 在每个child下方画水平的分割线
     *
     * @param canvas
     * @param parent
     */
    protected void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // E.g. child bottom 300, bottomMargin 8 and dividerSize 2 give a bar from y 308 to 310
            // across the padded width; the last visible child gets one too.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
