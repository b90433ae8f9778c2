/*
 * Injects a ChatPresenter from the given Provider into a ChatActivity's impl field. create is a
 * static shortcut to the constructor, and injectMembers throws NullPointerException when given a
 * null activity.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.ChatPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChatActivityMembersInjector implements MembersInjector<ChatActivity> {
  private final Provider<ChatPresenter> implProvider;

  public ChatActivityMembersInjector(Provider<ChatPresenter> implProvider) {
    assert implProvider != null;
    this.implProvider = implProvider;
  }

  public static MembersInjector<ChatActivity> create(Provider<ChatPresenter> implProvider) {
      return new ChatActivityMembersInjector(implProvider);
  }

  @Override
  public void injectMembers(ChatActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls get() on each injection, so the activity receives whatever the provider returns at
    // that moment.
    instance.impl = implProvider.get();
  }
}
