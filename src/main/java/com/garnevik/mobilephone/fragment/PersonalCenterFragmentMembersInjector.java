/*
 * Dagger members injector that sets PersonalCenterFragment's public accountPresenter field from a
 * Provider each time injectMembers is called.
 */
package com.garnevik.mobilephone.fragment;

import com.garnevik.mobilephone.presenter.AccountPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonalCenterFragmentMembersInjector
    implements MembersInjector<PersonalCenterFragment> {
  private final Provider<AccountPresenter> presenterProvider;

  public PersonalCenterFragmentMembersInjector(Provider<AccountPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PersonalCenterFragment> create(Provider<AccountPresenter> presenterProvider) {
    return new PersonalCenterFragmentMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PersonalCenterFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Takes a value from the provider on each injection, so calling this again replaces the
    // presenter reference.
    instance.accountPresenter = presenterProvider.get();
  }
}
