/*
 * Hands out AccountPresenter instances. Each get call constructs a new presenter, runs the stored
 * members injector on it and returns it. create is a static shortcut for the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  AccountPresenterFactory implements Factory<AccountPresenter> {
  private final MembersInjector<AccountPresenter> membersInjector;

  public AccountPresenterFactory(MembersInjector<AccountPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public AccountPresenter get() {
    // The presenter's constructor builds its own model, so the injector only fills whatever
    // members it covers.
    return MembersInjectors.injectMembers(membersInjector, new AccountPresenter());
  }

  public static Factory<AccountPresenter> create(MembersInjector<AccountPresenter> membersInjector) {
    return new AccountPresenterFactory(membersInjector);
  }
}
