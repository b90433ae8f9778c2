/*
 * Vertical container that stacks a header tip, the content view from createRefreshableView and a
 * footer tip, with both tips starting at height zero. onInterceptTouchEvent takes over a vertical
 * drag once it passes touch slop and the content reports that it is at its top or bottom.
 * onTouchEvent then grows the tip with the drag, and releasing past the threshold starts a refresh
 * or load and calls OnRefreshListener. The tip stays open and new pulls are ignored until
 * onPullDownRefreshComplete or onPullUpRefreshComplete is called.
 */
package com.garnevik.mobilephone.view.refresh.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appcore.R;

/**
 * 下拉刷新、上拉加载的容器：头部和尾部随拉动距离伸出，拉过阈值松手即刷新（加载），直到调用对应的Complete方法。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Drag distance is divided by this, so the tip grows half as fast as the finger moves.
     */
    private static final float FRICTION = 2.0f;
    private TextView headerView;
    private TextView footerView;
    private T refreshView;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean pullingDown, pullingUp;
    private boolean refreshing, loading;
    /**
     * Set on down and moved to the point where a pull is taken over; all pull distances are
     * measured from it.
     */
    private float lastY = -1;
    private final int touchSlop;
    /**
     * 60 dp in pixels, for example 120 px at density 2; it is also the tip height while refreshing
     * or loading.
     */
    private final int threshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createTipView(context);
        footerView = createTipView(context);
        refreshView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Weight 1 with zero height makes the content fill whatever space the tips leave.
        addView(refreshView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView createTipView(Context context) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(0xFF888888);
        return tip;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内容在顶部，可以下拉
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 内容在底部，可以上拉
     */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshView() {
        return refreshView;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        // Collapses the header and clears the refreshing flag, so the next pull is taken over
        // again.
        setTipHeight(headerView, 0);
    }

    public void onPullUpRefreshComplete() {
        loading = false;
        setTipHeight(footerView, 0);
    }

    /**
     * 不经拉动直接进入刷新状态并通知监听器
     */
    protected void startPullDownRefresh() {
        // refreshing is set before the listener runs, so a listener that completes at once still
        // leaves the header closed.
        refreshing = true;
        headerView.setText(R.string.views_refreshing);
        setTipHeight(headerView, threshold);
        if (refreshListener != null) {
            refreshListener.onPullDownToRefresh(this);
        }
    }

    private void startPullUpLoad() {
        loading = true;
        footerView.setText(R.string.views_loading_more);
        setTipHeight(footerView, threshold);
        if (refreshListener != null) {
            refreshListener.onPullUpToRefresh(this);
        }
    }

    private void setTipHeight(TextView tip, int height) {
        LayoutParams params = (LayoutParams) tip.getLayoutParams();
        // Negative heights are clamped to zero.
        params.height = Math.max(0, height);
        tip.setLayoutParams(params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pullingDown = pullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                // Small moves, and any pull during a refresh or load, are left to the content.
                if (Math.abs(dy) < touchSlop || refreshing || loading) {
                    break;
                }
                if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
                    pullingDown = true;
                } else if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
                    pullingUp = true;
                }
                if (pullingDown || pullingUp) {
                    // The pull is measured from here, not from the down point, so the slop is not
                    // counted.
                    lastY = ev.getY();
                    // Intercepting sends the rest of the gesture to onTouchEvent and cancels it
                    // for the content.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullingDown && !pullingUp) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Example: at density 2, a finger 300 px past lastY gives a distance of 150, which
                // reaches the 120 px threshold, so the release text shows and the tip is 150 px
                // tall.
                int distance = (int) (Math.abs(ev.getY() - lastY) / FRICTION);
                if (pullingDown) {
                    headerView.setText(distance >= threshold ? R.string.views_release_to_refresh : R.string.views_pull_to_refresh);
                    // Moving back past the start collapses the header instead of using the
                    // absolute distance.
                    setTipHeight(headerView, ev.getY() > lastY ? distance : 0);
                } else {
                    footerView.setText(distance >= threshold ? R.string.views_release_to_load : R.string.views_pull_to_load);
                    setTipHeight(footerView, ev.getY() < lastY ? distance : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A cancel never triggers; only an up whose divided distance reaches the threshold
                // does.
                boolean pulledFar = ev.getAction() == MotionEvent.ACTION_UP
                        && Math.abs(ev.getY() - lastY) / FRICTION >= threshold;
                if (pullingDown) {
                    if (pulledFar && ev.getY() > lastY) {
                        startPullDownRefresh();
                    } else {
                        setTipHeight(headerView, 0);
                    }
                } else {
                    if (pulledFar && ev.getY() < lastY) {
                        startPullUpLoad();
                    } else {
                        setTipHeight(footerView, 0);
                    }
                }
                // Cleared so the next gesture must pass through onInterceptTouchEvent again.
                pullingDown = pullingUp = false;
                return true;
        }
        return true;
    }
}
