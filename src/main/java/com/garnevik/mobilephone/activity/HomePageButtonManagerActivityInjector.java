/*
 * Dagger member injector that gives HomePageButtonManagerActivity its HomePagePresenter: the
 * Provider passed in through create() or the constructor is kept final and read on every
 * injectMembers call into the presenter field.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.HomePagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomePageButtonManagerActivityInjector implements MembersInjector<HomePageButtonManagerActivity> {
  private final Provider<HomePagePresenter> provider;

  public HomePageButtonManagerActivityInjector(
		  Provider<HomePagePresenter> provider) {  assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<HomePageButtonManagerActivity> create(
		  Provider<HomePagePresenter> provider) {  return new HomePageButtonManagerActivityInjector(provider);
  }

  /**
   * Null activities are refused with NullPointerException; otherwise presenter is overwritten.
   */
  @Override
  public void injectMembers(HomePageButtonManagerActivity instance) {  if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = provider.get();
  }
}
