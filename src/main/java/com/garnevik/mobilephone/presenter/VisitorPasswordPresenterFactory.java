/*
 * Hands out VisitorPasswordPresenter instances. Each get call constructs a new presenter, runs the
 * stored members injector on it and returns it. Any field or method injection on the presenter is
 * left to that injector. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  VisitorPasswordPresenterFactory implements Factory<VisitorPasswordPresenter> {
  private final MembersInjector<VisitorPasswordPresenter> membersInjector;

  public VisitorPasswordPresenterFactory(MembersInjector<VisitorPasswordPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public VisitorPasswordPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new VisitorPasswordPresenter());
  }

  public static Factory<VisitorPasswordPresenter> create(MembersInjector<VisitorPasswordPresenter> membersInjector) {
    return new VisitorPasswordPresenterFactory(membersInjector);
  }
}
