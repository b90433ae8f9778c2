/*
 * Callback interface that hands a single String result back to its caller.
 */
package com.garnevik.mobilephone.callback;

public interface StringCallback {
    void onResult(String result);
}
