/*
 * Dagger member injector for RoleMangerActivity that captures a Provider of ApplyRolePresenter at
 * construction or via create(); injectMembers writes provider.get() into the activity's impl
 * field.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.ApplyRolePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoleMangerActivityInjector implements MembersInjector<RoleMangerActivity> {
  private final Provider<ApplyRolePresenter> provider;

  /**
   * The assert on provider takes effect only when JVM assertions are enabled.
   */
  public RoleMangerActivityInjector(
      Provider<ApplyRolePresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<RoleMangerActivity> create(
      Provider<ApplyRolePresenter> provider) {  return new RoleMangerActivityInjector(provider);
  }

  @Override
  public void injectMembers(RoleMangerActivity instance) {  
	  if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.impl = provider.get();
  }
}
