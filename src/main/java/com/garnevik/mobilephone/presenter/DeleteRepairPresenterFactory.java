/*
 * Hands out DeleteRepairPresenter instances. Each get call constructs a new presenter, runs the
 * stored members injector on it and returns it. create is a static shortcut for the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  DeleteRepairPresenterFactory implements Factory<DeleteRepairPresenter> {
  private final MembersInjector<DeleteRepairPresenter> membersInjector;

  public DeleteRepairPresenterFactory(MembersInjector<DeleteRepairPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public DeleteRepairPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new DeleteRepairPresenter());
  }

  public static Factory<DeleteRepairPresenter> create(MembersInjector<DeleteRepairPresenter> membersInjector) {
    return new DeleteRepairPresenterFactory(membersInjector);
  }
}
