package com.garnevik.mobilephone.fragment;

/**
 * 呼叫等待界面的回调（VideoWaitFragment 持有，暂无方法）
 */
public interface CallListener {
}
