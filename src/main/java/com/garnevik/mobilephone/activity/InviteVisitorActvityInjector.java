/*
 * Dagger member injector for InviteVisitorActvity that sets its imp field to a
 * VisitorPasswordPresenter obtained from the Provider stored by the constructor; create() only
 * wraps that constructor.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.VisitorPasswordPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InviteVisitorActvityInjector implements MembersInjector<InviteVisitorActvity> {
  private final Provider<VisitorPasswordPresenter> provider;

  public InviteVisitorActvityInjector(
      Provider<VisitorPasswordPresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<InviteVisitorActvity> create(
      Provider<VisitorPasswordPresenter> provider) {  return new InviteVisitorActvityInjector(provider);
  }

  @Override
  public void injectMembers(InviteVisitorActvity instance) {
     // A null instance ends in NullPointerException here, before provider.get() would be called.
     if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.imp = provider.get();
  }
}
