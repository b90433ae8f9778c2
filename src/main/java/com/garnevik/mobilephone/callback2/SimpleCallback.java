/*
 * Single-method callback that delivers one String result.
 */
package com.garnevik.mobilephone.callback2;

public interface SimpleCallback {
    void onResult(String result);
}
