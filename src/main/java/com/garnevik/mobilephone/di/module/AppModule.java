/*
 * Dagger module that binds Context to the application context of the AppApplication passed in. The
 * application context is looked up again on every provideContext call, not cached.
 */
package com.garnevik.mobilephone.di.module;

import android.content.Context;

import com.garnevik.mobilephone.application.AppApplication;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    private AppApplication application;

    public AppModule(AppApplication application) {
        this.application = application;
    }

    @Provides
    public Context provideContext() {
        return application.getApplicationContext();
    }

}
