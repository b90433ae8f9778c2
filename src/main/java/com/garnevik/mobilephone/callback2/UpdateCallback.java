/*
 * Contract for starting an update check; AppUpdater implements it with a network request.
 */
package com.garnevik.mobilephone.callback2;

import android.content.Context;

public interface UpdateCallback {
    void checkUpdate(Context context);
}
