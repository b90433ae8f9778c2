/*
 * Adds per-request byte progress reporting to Callback.
 */
package com.garnevik.mobilephone.utils.oss;

public interface ProgressCallback<T1, T2> extends Callback<T1, T2> {
    void onProgress(T1 request, long currentSize, long totalSize);
}
