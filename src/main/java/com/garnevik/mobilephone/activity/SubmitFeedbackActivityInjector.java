/*
 * Dagger member injector that gives SubmitFeedbackActivity its FeedbackPresenter by assigning
 * provider.get() to impl on each injectMembers call; the Provider is fixed when the injector is
 * built.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.FeedbackPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubmitFeedbackActivityInjector implements MembersInjector<SubmitFeedbackActivity> {
  private final Provider<FeedbackPresenter> provider;

  public SubmitFeedbackActivityInjector(
      Provider<FeedbackPresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<SubmitFeedbackActivity> create(
      Provider<FeedbackPresenter> provider) {  return new SubmitFeedbackActivityInjector(provider);
  }

  /**
   * A null activity raises NullPointerException before the Provider is consulted.
   */
  @Override
  public void injectMembers(SubmitFeedbackActivity instance) {  if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.impl = provider.get();
  }
}
