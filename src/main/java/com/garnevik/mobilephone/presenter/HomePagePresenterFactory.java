/*
 * Hands out HomePagePresenter instances. Each get call constructs a new presenter, runs the stored
 * members injector on it and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  HomePagePresenterFactory implements Factory<HomePagePresenter> {
  private final MembersInjector<HomePagePresenter> membersInjector;

  public HomePagePresenterFactory(MembersInjector<HomePagePresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public HomePagePresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new HomePagePresenter());
  }

  public static Factory<HomePagePresenter> create(MembersInjector<HomePagePresenter> membersInjector) {
    return new HomePagePresenterFactory(membersInjector);
  }
}
