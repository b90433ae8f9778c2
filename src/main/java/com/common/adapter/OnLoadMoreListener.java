package com.common.adapter;

/**
 * Load more.
 */
public interface OnLoadMoreListener {
    /**
     * Load more data.
     */
    void onLoadMore();
}
