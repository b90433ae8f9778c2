/*
 * Dagger member injector for RepairListActivity that keeps a Provider of DeleteRepairPresenter
 * and, per injectMembers call, stores provider.get() in the activity's impl field.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.DeleteRepairPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RepairListActivityInjector implements MembersInjector<RepairListActivity> {
  private final Provider<DeleteRepairPresenter> provider;

  public RepairListActivityInjector(
      Provider<DeleteRepairPresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<RepairListActivity> create(
      Provider<DeleteRepairPresenter> provider) {  return new RepairListActivityInjector(provider);
  }

  @Override
  public void injectMembers(RepairListActivity instance) {
     // The null check comes first, so a null activity throws NullPointerException without any
     // presenter being requested.
     if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.impl = provider.get();
  }
}
