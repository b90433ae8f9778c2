package com.garnevik.mobilephone.di.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory that supplies the Activity hosting a FragmentModule's fragment. get delegates to
 * provideActivity, which asks the module on each call. The fragment's getActivity returns null
 * while the fragment is detached, so calling get then throws a NullPointerException with a fixed
 * message.
 */
public final class FragmentActivityProvider implements Factory<Activity> {
    private final FragmentModule module;

    public FragmentActivityProvider(FragmentModule module) {
        // Checked only with assertions enabled, so a null module otherwise fails later in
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

    public static Factory<Activity> create(FragmentModule module) {
        return new FragmentActivityProvider(module);
    }
}
