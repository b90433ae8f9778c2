/*
 * Hands out RepairSubmitPresenter instances. Each get call constructs a new presenter, runs the
 * stored members injector on it and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  RepairSubmitPresenterFactory implements Factory<RepairSubmitPresenter> {
  private final MembersInjector<RepairSubmitPresenter> membersInjector;

  public RepairSubmitPresenterFactory(MembersInjector<RepairSubmitPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public RepairSubmitPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new RepairSubmitPresenter());
  }

  public static Factory<RepairSubmitPresenter> create(MembersInjector<RepairSubmitPresenter> membersInjector) {
    return new RepairSubmitPresenterFactory(membersInjector);
  }
}
