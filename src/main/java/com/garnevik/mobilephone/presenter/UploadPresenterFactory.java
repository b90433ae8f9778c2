/*
 * Hands out UploadPresenter instances. Each get call constructs a new presenter, runs the stored
 * members injector on it and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  UploadPresenterFactory implements Factory<UploadPresenter> {
  private final MembersInjector<UploadPresenter> membersInjector;

  public UploadPresenterFactory(MembersInjector<UploadPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public UploadPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new UploadPresenter());
  }

  public static Factory<UploadPresenter> create(MembersInjector<UploadPresenter> membersInjector) {
    return new UploadPresenterFactory(membersInjector);
  }
}
