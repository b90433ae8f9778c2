/*
 * Factory that supplies the application Context from an AppModule. get delegates to
 * provideContext, which calls the module on every request. It rejects a null result by throwing a
 * NullPointerException with a fixed message. create wraps the constructor.
 */
package com.garnevik.mobilephone.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppContextProvider implements Factory<Context> {
    private final AppModule module;

    public AppContextProvider(AppModule module) {
        // Checked only with assertions enabled; otherwise a null module fails on the first get.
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

    public static Factory<Context> create(AppModule module) {
        return new AppContextProvider(module);
    }
}
