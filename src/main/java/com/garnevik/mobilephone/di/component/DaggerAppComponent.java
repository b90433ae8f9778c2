/*
 * Builds AppComponent from an AppModule. Builder.appModule stores the required module, build
 * creates the component, and initialize wraps the module's Context provider in DoubleCheck.
 * Because of that wrapping, getContext asks the module only once and returns the same Context on
 * every later call.
 */
package com.garnevik.mobilephone.di.component;

import android.content.Context;

import com.garnevik.mobilephone.di.module.AppContextProvider;
import com.garnevik.mobilephone.di.module.AppModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> contextProvider;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.contextProvider =
        DoubleCheck.provider(AppContextProvider.create(builder.appModule));
  }

  @Override
  public Context getContext() {
    return contextProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public AppComponent build() {
      // A missing module fails here with IllegalStateException, not later when the Context is
      // first requested.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // checkNotNull rejects a null module at once.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
