/*
 * Dagger module that exposes the single Activity given at construction under two bindings, as
 * Context and as Activity. Both resolve to the same object.
 */
package com.garnevik.mobilephone.di.module;

import android.app.Activity;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class ActivityModule {
    private Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    public Context provideContext() {
        return activity;
    }

    @Provides
    public Activity provideActivity() {
        return activity;
    }

}
