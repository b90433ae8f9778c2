/*
 * Hands out OwnerPresenter instances. Each get call constructs a new presenter, runs the stored
 * members injector on it and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  OwnerPresenterFactory implements Factory<OwnerPresenter> {
  private final MembersInjector<OwnerPresenter> membersInjector;

  public OwnerPresenterFactory(MembersInjector<OwnerPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public OwnerPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new OwnerPresenter());
  }

  public static Factory<OwnerPresenter> create(MembersInjector<OwnerPresenter> membersInjector) {
    return new OwnerPresenterFactory(membersInjector);
  }
}
