/*
 * Makes the app's file folder and passes its absolute path to the callback on the calling thread.
 * External app storage is preferred, and internal storage is used when getExternalFilesDir returns
 * null.
 */
package com.garnevik.mobilephone.callback;

import android.content.Context;

import java.io.File;

/**
 * The first step of the application's background start: makes the app's own folder for files
 * and reports its path.
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context, StringCallback callback) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        callback.onResult(dir.getAbsolutePath());
    }
}
