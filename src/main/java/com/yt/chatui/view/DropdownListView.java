/*
 * A ListView that watches touches. Once the list sits at its top and the finger moves more than
 * pullDistance below the point where the top was reached, it enters the refreshing state once. It
 * then adds headerHeight of top padding, calls onRefresh, and draws a loading text in that gap
 * until stopRefresh restores the padding. Every touch is still passed on to the normal ListView
 * handling.
 */
package com.yt.chatui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.yt.chatui.R;

/**
 * 聊天记录列表：在顶部继续下拉时加载更早的记录，加载中顶部显示提示，直到stopRefresh。
 */
public class DropdownListView extends ListView {

    public interface OnRefreshListenerHead {
        void onRefresh();
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int headerHeight;
    private final int pullDistance;
    private OnRefreshListenerHead refreshListener;
    private boolean refreshing;
    /**
     * -1 means no start point. A start point is recorded only while the list is at its top.
     */
    private float downY = -1;
    /**
     * Top padding read once at construction. stopRefresh restores this value, replacing any top
     * padding set since then.
     */
    private int basePaddingTop;

    public DropdownListView(Context context) {
        this(context, null);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        headerHeight = (int) (40 * density);
        pullDistance = (int) (50 * density);
        basePaddingTop = getPaddingTop();
        textPaint.setColor(0xFF888888);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnRefreshListenerHead(OnRefreshListenerHead listener) {
        this.refreshListener = listener;
    }

    /**
     * 加载结束，收起顶部提示
     */
    public void stopRefresh() {
        refreshing = false;
        setPadding(getPaddingLeft(), basePaddingTop, getPaddingRight(), getPaddingBottom());
    }

    /**
     * At top means the first item is visible and its top is not above the top padding; an empty
     * list counts as at top. While refreshing, the padding includes the header, so the test
     * follows the pushed-down content.
     */
    private boolean atTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch that starts in the middle of the list gets no start point until the list
                // reaches its top during the move.
                downY = atTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0 && atTop()) {
                    downY = ev.getY();
                }
                // The refreshing flag makes this fire once per load. For example, at density 2
                // pullDistance is 100 px, so a pull starting at y = 300 fires once the finger
                // passes y = 400.
                if (!refreshing && downY >= 0 && atTop() && ev.getY() - downY > pullDistance) {
                    refreshing = true;
                    setPadding(getPaddingLeft(), basePaddingTop + headerHeight, getPaddingRight(), getPaddingBottom());
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the start point, so the next gesture measures from its own start.
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            // Centres the text vertically in the header band. ascent is negative and descent
            // positive, so subtracting their half-sum puts the middle of the glyphs at
            // basePaddingTop + headerHeight / 2. It is drawn after the children, so it sits over
            // the list.
            float y = basePaddingTop + headerHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(getResources().getString(R.string.views_loading_more), getWidth() / 2f, y, textPaint);
        }
    }
}
