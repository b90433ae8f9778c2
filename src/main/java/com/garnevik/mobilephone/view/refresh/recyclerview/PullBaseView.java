/*
 * Adapts PullToRefreshBase to header and footer wording. A header/footer listener is wrapped into
 * the base pull listener, and the start and complete calls forward to the base pull-down methods.
 * Callbacks receive this view rather than the base refresh view.
 */
package com.garnevik.mobilephone.view.refresh.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garnevik.mobilephone.view.refresh.listview.PullToRefreshBase;

/**
 * 头部刷新、尾部加载的容器，拉动的处理同PullToRefreshBase；监听器收到的是本视图。
 */
public abstract class PullBaseView<T extends View> extends PullToRefreshBase<T> {

    public interface OnRefreshListener {
        void onHeaderRefresh(PullBaseView view);

        void onFooterRefresh(PullBaseView view);
    }

    public PullBaseView(Context context) {
        super(context);
    }

    public PullBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // listener must be non-null, because the wrapper calls it directly on every pull.
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<T>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
                listener.onHeaderRefresh(PullBaseView.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
                listener.onFooterRefresh(PullBaseView.this);
            }
        });
    }

    public void setCanPullUp(boolean canPullUp) {
        setPullLoadEnabled(canPullUp);
    }

    /**
     * 显示头部并开始刷新
     */
    public void startHeaderRefresh() {
        startPullDownRefresh();
    }

    public void onHeaderRefreshComplete() {
        onPullDownRefreshComplete();
    }
}
