/*
 * Asks its listener for the next page when scrolling stops at the bottom. A loading flag keeps
 * only one page request outstanding until loadMoreComplete clears it.
 */
package com.garnevik.mobilephone.view.refresh.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.common.adapter.FooterAdapter;
import com.common.adapter.view.SimpleFooterView;

/**
 * 滚到底部自动加载更多的RecyclerView：加载开始后到loadMoreComplete之前不再触发。
 */
public class RefreshRecyclerView extends RecyclerView {

    private OnLoadingListener loadingListener;
    /**
     * Set when onLoading fires and reset only by loadMoreComplete, so every load, failed or not,
     * must end with that call or paging stops.
     */
    private boolean loading;

    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // 加载更多的列表以 SimpleFooterView 作为底部（FooterAdapter 总有一行底部）
        if (adapter instanceof FooterAdapter) {
            ((FooterAdapter) adapter).setFooterView(new SimpleFooterView(getContext()));
        }
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only at SCROLL_STATE_IDLE, so the request waits for a fling to settle.
        // canScrollVertically(1) being false means the bottom edge is showing.
        if (state == SCROLL_STATE_IDLE && !loading && loadingListener != null && !canScrollVertically(1)) {
            loading = true;
            loadingListener.onLoading();
        }
    }
}
