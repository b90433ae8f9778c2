/*
 * Uses a RecyclerView as the pullable content and judges readiness only from whether it can scroll
 * further, so any layout manager works. Layout manager and adapter calls are forwarded to the
 * inner view.
 */
package com.garnevik.mobilephone.view.refresh.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可下拉刷新的RecyclerView
 */
public class PullRecyclerView extends PullBaseView<RecyclerView> {

    public PullRecyclerView(Context context) {
        super(context);
    }

    public PullRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        // canScrollVertically(-1) is false at the top. Content shorter than the view cannot scroll
        // either way, so both pulls are allowed then.
        return !getRefreshView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return !getRefreshView().canScrollVertically(1);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getRefreshView().setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getRefreshView().setAdapter(adapter);
    }
}
