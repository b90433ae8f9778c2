/*
 * Hands out PasswordPresenter instances from the mvp.presenter.impl package, unlike the other
 * factories here. Each get call constructs a new presenter, runs the stored members injector on it
 * and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import com.garnevik.mobilephone.mvp.presenter.impl.PasswordPresenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  PasswordPresenterFactory implements Factory<PasswordPresenter> {
  private final MembersInjector<PasswordPresenter> membersInjector;

  public PasswordPresenterFactory(MembersInjector<PasswordPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public PasswordPresenter get() {
    // A fresh presenter is built on every call; the factory keeps no instance of its own.
    return MembersInjectors.injectMembers(membersInjector, new PasswordPresenter());
  }

  public static Factory<PasswordPresenter> create(MembersInjector<PasswordPresenter> membersInjector) {
    return new PasswordPresenterFactory(membersInjector);
  }
}
