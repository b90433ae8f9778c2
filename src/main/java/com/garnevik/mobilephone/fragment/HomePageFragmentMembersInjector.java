package com.garnevik.mobilephone.fragment;

import com.garnevik.mobilephone.presenter.MainPagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills HomePageFragment.injectedPresenter from the provider. providePresenter depends on this running
 * before it returns the field.
 */
public final class HomePageFragmentMembersInjector implements MembersInjector<HomePageFragment> {
   private final Provider<MainPagePresenter> presenterProvider;
   private static final boolean assertionsOff;

   @Override
   public void injectMembers(HomePageFragment instance) {
      injectPresenter(instance);
   }

   static {
      // Always true, so the null check in the constructor never throws.
      assertionsOff = true;
   }

   public HomePageFragmentMembersInjector(Provider<MainPagePresenter> mainPagePresenterProvider) {
      if(!assertionsOff && mainPagePresenterProvider == null) {
         throw new AssertionError();
      }
      this.presenterProvider = mainPagePresenterProvider;
   }

   public static MembersInjector<HomePageFragment> create(Provider<MainPagePresenter> mainPagePresenterProvider) {
      HomePageFragmentMembersInjector homePageFragmentMembersInjector=new HomePageFragmentMembersInjector(mainPagePresenterProvider);
      return homePageFragmentMembersInjector;
   }

   public void injectPresenter(HomePageFragment instance) {
      // A null fragment fails with a message; otherwise injectedPresenter gets a fresh value from the
      // provider on each call.
      if(instance == null) {
         throw new NullPointerException("Cannot inject members into a null reference");
      } else {
         instance.injectedPresenter = this.presenterProvider.get();
      }
   }
}
