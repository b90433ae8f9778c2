/*
 * Hands out MainPagePresenter instances. Each get call constructs a new presenter, runs the stored
 * members injector on it and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  MainPagePresenterFactory implements Factory<MainPagePresenter> {
  private final MembersInjector<MainPagePresenter> membersInjector;

  public MainPagePresenterFactory(MembersInjector<MainPagePresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public MainPagePresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new MainPagePresenter());
  }

  public static Factory<MainPagePresenter> create(MembersInjector<MainPagePresenter> membersInjector) {
    return new MainPagePresenterFactory(membersInjector);
  }
}
