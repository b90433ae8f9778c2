/*
 * Generic result callback that pairs a request with either its result on success or its client and
 * service exceptions on failure.
 */
package com.garnevik.mobilephone.utils.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * 上传、下载回调
 */
public interface Callback<T1, T2> {
    void onSuccess(T1 request, T2 result);

    void onFailure(T1 request, ClientException clientExcepion, ServiceException serviceException);
}
