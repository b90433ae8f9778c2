/*
 * Dagger member injector for RegisteredAccountActivity: the constructor, or the static create()
 * that calls it, captures a Provider of AccountRegisterPresenter, and injectMembers copies one
 * provider.get() result into the activity's impl field.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.AccountRegisterPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisteredAccountActivityInjector implements MembersInjector<RegisteredAccountActivity> {
  private final Provider<AccountRegisterPresenter> provider;

  public RegisteredAccountActivityInjector(
      Provider<AccountRegisterPresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<RegisteredAccountActivity> create(
      Provider<AccountRegisterPresenter> provider) {  return new RegisteredAccountActivityInjector(provider);
  }

  @Override
  public void injectMembers(RegisteredAccountActivity instance) {
     // Null activities are rejected with NullPointerException before the Provider is used.
     if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.impl = provider.get();
  }
}
