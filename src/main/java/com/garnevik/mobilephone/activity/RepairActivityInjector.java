/*
 * Dagger member injector that assigns a RepairSubmitPresenter from its stored Provider to
 * RepairActivity.impl each time injectMembers is called; create() simply constructs the injector.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.RepairSubmitPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepairActivityInjector implements MembersInjector<RepairActivity> {
  private final Provider<RepairSubmitPresenter> provider;

  public RepairActivityInjector(
      Provider<RepairSubmitPresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<RepairActivity> create(
      Provider<RepairSubmitPresenter> provider) {  return new RepairActivityInjector(provider);
  }

  @Override
  public void injectMembers(RepairActivity instance) {  if (instance == null) {
      // Thrown for a null activity, so the Provider is never asked on its behalf.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.impl = provider.get();
  }
}
