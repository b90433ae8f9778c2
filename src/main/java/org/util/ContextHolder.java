package org.util;

import android.content.Context;

import org.cyvolor.BaseApplication;

/**
 *
 * Provides a "Holder" interface for retrieving a
 * valid Context object.
 */
public class ContextHolder {

    public static Context getContext() {
        // This returns null until BaseApplication.onCreate has run.
        return BaseApplication.getAppContext();
    }

}
