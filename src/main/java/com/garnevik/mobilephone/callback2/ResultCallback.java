/*
 * Contract for showing progress in a Context and receiving an error message.
 */
package com.garnevik.mobilephone.callback2;

import android.content.Context;

public interface ResultCallback {
    void showProgress(Context context);
    void onError(String errMsg);
}
