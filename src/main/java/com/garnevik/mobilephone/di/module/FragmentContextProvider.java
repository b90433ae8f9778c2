/*
 * Factory that supplies the Context of a FragmentModule's fragment. get delegates to
 * provideContext, which asks the module each time. Because the fragment's getContext is null until
 * it is attached to a host, calling get then throws a NullPointerException with a fixed message.
 */
package com.garnevik.mobilephone.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentContextProvider implements Factory<Context> {
    private final FragmentModule module;

    public FragmentContextProvider(FragmentModule module) {
        // Checked only with assertions enabled, so a null module otherwise fails later in
        // provideContext.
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

    public static Factory<Context> create(FragmentModule module) {
        return new FragmentContextProvider(module);
    }
}
