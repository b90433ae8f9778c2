/*
 * Dagger member injector for FamilyAuthorize that holds a Provider of FamilyPresenter and, on each
 * injectMembers call, assigns provider.get() to the impl field.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.FamilyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FamilyAuthorizeInjector implements MembersInjector<FamilyAuthorize> {
  private final Provider<FamilyPresenter> provider;

  /**
   * The non-null check on provider is an assert, so it runs only when JVM assertions are enabled.
   */
  public FamilyAuthorizeInjector(
      Provider<FamilyPresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<FamilyAuthorize> create(Provider<FamilyPresenter> provider) {    return new FamilyAuthorizeInjector(provider);
  }

  @Override
  public void injectMembers(FamilyAuthorize instance) {
   if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.impl = provider.get();
  }
}
