/*
 * Factory that supplies a Context taken from an ActivityModule. get delegates to provideContext,
 * which asks the module each time and returns its result unchanged. It throws a
 * NullPointerException with a fixed message when the module returns null. create is a static
 * shortcut for the constructor.
 */
package com.garnevik.mobilephone.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityContextProvider implements Factory<Context> {
    private final ActivityModule module;

    public ActivityContextProvider(ActivityModule module) {
        // The assert runs only when assertions are enabled; otherwise a null module shows up as a
        // NullPointerException on the first get.
        assert module != null;
        this.module = module;
    }

    @Override
    public Context get() {
        return provideContext();
    }

    public Context provideContext() {
        return Preconditions.checkNotNull(
                module.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(ActivityModule module) {
        return new ActivityContextProvider(module);
    }
}
