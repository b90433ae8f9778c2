/*
 * Hands out ChatPresenter instances. Each get call constructs a new presenter, runs the stored
 * members injector on it and returns it. create wraps the constructor.
 */
package com.garnevik.mobilephone.presenter;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final  class  ChatPresenterFactory implements Factory<ChatPresenter> {
  private final MembersInjector<ChatPresenter> membersInjector;

  public ChatPresenterFactory(MembersInjector<ChatPresenter> membersInjector) {
    // This check runs only when the JVM has assertions enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ChatPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new ChatPresenter());
  }

  public static Factory<ChatPresenter> create(MembersInjector<ChatPresenter> membersInjector) {
    return new ChatPresenterFactory(membersInjector);
  }
}
