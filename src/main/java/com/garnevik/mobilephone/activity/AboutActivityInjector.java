/*
 * Dagger member injector that sets AboutActivity.impl from a stored Provider of StartupPresenter;
 * create() and the constructor both just capture the Provider for later injectMembers calls.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.StartupPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AboutActivityInjector implements MembersInjector<AboutActivity> {
  private final Provider<StartupPresenter> provider;

  public AboutActivityInjector(
      Provider<StartupPresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<AboutActivity> create(
      Provider<StartupPresenter> provider) {  return new AboutActivityInjector(provider);
  }

  /**
   * Rejects a null activity with NullPointerException before asking the Provider for anything.
   */
  @Override
  public void injectMembers(AboutActivity instance) {  if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.impl = provider.get();
  }
}
