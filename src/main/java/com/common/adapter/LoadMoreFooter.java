package com.common.adapter;

/**
 * Footer that shows whether more data is being loaded or can be loaded.
 */
public interface LoadMoreFooter {

    /** Indicates loading data. */
    void showLoading();

    /** Resets the footer to its idle state. */
    void reset();

    /** Indicates has data to be loaded. */
    void showClickToLoad();

    /** @return Whether currently in loading. */
    boolean isLoading();

    /** Set click to load more listener. */
    void setClickToLoadMoreListener(OnLoadMoreListener clickToLoadMoreListener);
}
