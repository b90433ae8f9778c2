/*
 * Factory that supplies the Activity held by an ActivityModule. get delegates to provideActivity,
 * which queries the module on each call. It throws a NullPointerException with a fixed message if
 * the module returned null, for example when the module was built with null.
 */
package com.garnevik.mobilephone.di.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityProvider implements Factory<Activity> {
    private final ActivityModule module;

    public ActivityProvider(ActivityModule module) {
        // Checked only with assertions enabled, so a null module otherwise fails later inside
        // provideActivity.
        assert module != null;
        this.module = module;
    }

    @Override
    public Activity get() {
        return provideActivity();
    }

    public Activity provideActivity() {
        return Preconditions.checkNotNull(
                module.provideActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Activity> create(ActivityModule module) {
        return new ActivityProvider(module);
    }
}
