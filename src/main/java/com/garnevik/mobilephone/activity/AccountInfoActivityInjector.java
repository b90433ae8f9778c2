/*
 * Dagger member injector that fills AccountInfoActivity.imp with an UploadPresenter taken from the
 * Provider captured at construction; create() is a static shorthand for the constructor.
 */
package com.garnevik.mobilephone.activity;

import com.garnevik.mobilephone.presenter.UploadPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountInfoActivityInjector implements MembersInjector<AccountInfoActivity> {
	private final Provider<UploadPresenter> provider;


	public AccountInfoActivityInjector(
			Provider<UploadPresenter> provider) {  assert provider != null;
		this.provider = provider;
	}

	public static MembersInjector<AccountInfoActivity> create(
			Provider<UploadPresenter> provider) {  return new AccountInfoActivityInjector(provider);
	}

	@Override
	public void injectMembers(AccountInfoActivity instance) {    if (instance == null) {
		throw new NullPointerException("Cannot inject members into a null reference");
	}
		// The Provider is asked once per injectMembers call, so injecting twice replaces imp with
		// a second provider.get() result.
		instance.imp = provider.get();
	}

}
