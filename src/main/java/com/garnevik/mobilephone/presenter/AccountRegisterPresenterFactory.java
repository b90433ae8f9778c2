/*
 * Hands out AccountRegisterPresenter instances. Each get call constructs a new presenter, lets the
 * stored members injector fill its repository and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  AccountRegisterPresenterFactory implements Factory<AccountRegisterPresenter> {
  private final MembersInjector<AccountRegisterPresenter> membersInjector;

  public AccountRegisterPresenterFactory(MembersInjector<AccountRegisterPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public AccountRegisterPresenter get() {
    // The members injector must run, because the constructor leaves repository unset.
    return MembersInjectors.injectMembers(membersInjector, new AccountRegisterPresenter());
  }

  public static Factory<AccountRegisterPresenter> create(MembersInjector<AccountRegisterPresenter> membersInjector) {
    return new AccountRegisterPresenterFactory(membersInjector);
  }
}
