package com.garnevik.mobilephone.view.refresh.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滚到底部自动加载更多的RecyclerView：加载开始后到loadMoreComplete之前不再触发。
 */
public class RefreshRecyclerView extends RecyclerView {

    private OnLoadingListener loadingListener;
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
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && !loading && loadingListener != null && !canScrollVertically(1)) {
            loading = true;
            loadingListener.onLoading();
        }
    }
}
