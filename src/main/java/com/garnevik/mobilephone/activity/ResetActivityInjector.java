/*
 * Dagger member injector that sets ResetActivity.resetPresenter from a Provider of
 * PasswordPresenter, which the constructor stores and create() passes through.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.mvp.presenter.impl.PasswordPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetActivityInjector implements  MembersInjector<ResetActivity>{

  private final Provider<PasswordPresenter> provider;


  public ResetActivityInjector(
		  Provider<PasswordPresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<ResetActivity> create(
		  Provider<PasswordPresenter> provider) {  return new ResetActivityInjector(provider);
  }

  @Override
  public void injectMembers(ResetActivity instance) {    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the Provider again, so calling injectMembers twice replaces
    // resetPresenter.
    instance.resetPresenter = provider.get();
  }

}
