package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.RepairPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepairActivityInjector implements MembersInjector<RepairActivity> {
  private final Provider<RepairPresenter> provider;

  public RepairActivityInjector(
      Provider<RepairPresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<RepairActivity> create(
      Provider<RepairPresenter> provider) {  return new RepairActivityInjector(provider);
  }

  @Override
  public void injectMembers(RepairActivity instance) {  if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.impl = provider.get();
  }
}
