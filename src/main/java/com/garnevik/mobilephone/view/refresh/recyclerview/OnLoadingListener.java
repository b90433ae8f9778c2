/*
 * Callback fired when a list has reached its end and the next page should be loaded.
 */
package com.garnevik.mobilephone.view.refresh.recyclerview;

/**
 * 滚到底部时加载下一页
 */
public interface OnLoadingListener {
    void onLoading();
}
