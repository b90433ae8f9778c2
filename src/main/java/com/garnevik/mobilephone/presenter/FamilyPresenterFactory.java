/*
 * Hands out FamilyPresenter instances. Each get call constructs a new presenter, runs the stored
 * members injector on it and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  FamilyPresenterFactory implements Factory<FamilyPresenter> {
  private final MembersInjector<FamilyPresenter> membersInjector;

  public FamilyPresenterFactory(MembersInjector<FamilyPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public FamilyPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new FamilyPresenter());
  }

  public static Factory<FamilyPresenter> create(MembersInjector<FamilyPresenter> membersInjector) {
    return new FamilyPresenterFactory(membersInjector);
  }
}
