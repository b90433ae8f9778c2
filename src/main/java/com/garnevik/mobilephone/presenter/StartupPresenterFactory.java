/*
 * Hands out StartupPresenter instances. Each get call constructs a new presenter, runs the stored
 * members injector on it and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  StartupPresenterFactory implements Factory<StartupPresenter> {
  private final MembersInjector<StartupPresenter> membersInjector;

  public StartupPresenterFactory(MembersInjector<StartupPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public StartupPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new StartupPresenter());
  }

  public static Factory<StartupPresenter> create(MembersInjector<StartupPresenter> membersInjector) {
    return new StartupPresenterFactory(membersInjector);
  }
}
