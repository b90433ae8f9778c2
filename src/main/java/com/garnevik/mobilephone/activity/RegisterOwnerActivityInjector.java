/*
 * Dagger member injector that stores a Provider of OwnerPresenter and, each time injectMembers
 * runs, writes provider.get() into RegisterOwnerActivity.impl.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.OwnerPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterOwnerActivityInjector implements MembersInjector<RegisterOwnerActivity> {
  private final Provider<OwnerPresenter> provider;

  /**
   * The assert on provider runs only with JVM assertions enabled.
   */
  public RegisterOwnerActivityInjector(
      Provider<OwnerPresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<RegisterOwnerActivity> create(
      Provider<OwnerPresenter> provider) {  return new RegisterOwnerActivityInjector(provider);
  }

  @Override
  public void injectMembers(RegisterOwnerActivity instance) {
     if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // impl is replaced on every call, not only when it is still null.
    instance.impl = provider.get();
  }
}
