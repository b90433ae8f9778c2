/*
 * Hands out ApplyRolePresenter instances. Each get call constructs a new presenter, runs the
 * stored members injector on it and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  ApplyRolePresenterFactory implements Factory<ApplyRolePresenter> {
  private final MembersInjector<ApplyRolePresenter> membersInjector;

  public ApplyRolePresenterFactory(MembersInjector<ApplyRolePresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ApplyRolePresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new ApplyRolePresenter());
  }

  public static Factory<ApplyRolePresenter> create(MembersInjector<ApplyRolePresenter> membersInjector) {
    return new ApplyRolePresenterFactory(membersInjector);
  }
}
