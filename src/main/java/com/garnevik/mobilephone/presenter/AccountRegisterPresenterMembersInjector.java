/*
 * Fills the repository field of an AccountRegisterPresenter from a provider of AccountRegistrar.
 * The factory for that presenter calls injectMembers right after construction. create wraps the
 * constructor.
 */
package com.garnevik.mobilephone.presenter;

import com.garnevik.mobilephone.presenter.impl.AccountRegistrar;

import dagger.MembersInjector;

import javax.inject.Provider;

public final  class  AccountRegisterPresenterMembersInjector implements MembersInjector<AccountRegisterPresenter> {
  private final Provider<AccountRegistrar> provider;

  public AccountRegisterPresenterMembersInjector(Provider<AccountRegistrar> provider) {
    // This check runs only when the JVM has assertions enabled.
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<AccountRegisterPresenter> create(Provider<AccountRegistrar> provider) {
    return new AccountRegisterPresenterMembersInjector(provider);
  }


  @Override
  public void injectMembers(AccountRegisterPresenter instance) {
    // A null instance fails at once with a message, instead of failing on the field write below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on each injection, so whether presenters share one registrar depends
    // on that provider.
    instance.repository = provider.get();
  }
}
