/*
 * Implements ProfileComponent for two fragments: HomePageFragment gets a MainPagePresenter and
 * PersonalCenterFragment gets an AccountPresenter, each through a provider built in initialize and
 * a members injector that draws from it. Context and Activity come from the FragmentModule and are
 * memoized with DoubleCheck, while the app context is read from AppComponent on each request. The
 * Builder must receive both the fragment module and the AppComponent, or build throws before any
 * wiring happens.
 */
package com.garnevik.mobilephone.di.component;

import android.app.Activity;
import android.content.Context;

import com.garnevik.mobilephone.di.module.FragmentActivityProvider;
import com.garnevik.mobilephone.di.module.FragmentContextProvider;
import com.garnevik.mobilephone.di.module.FragmentModule;
import com.garnevik.mobilephone.fragment.HomePageFragment;
import com.garnevik.mobilephone.fragment.HomePageFragmentMembersInjector;
import com.garnevik.mobilephone.fragment.PersonalCenterFragment;
import com.garnevik.mobilephone.fragment.PersonalCenterFragmentMembersInjector;
import com.garnevik.mobilephone.presenter.AccountPresenter;
import com.garnevik.mobilephone.presenter.AccountPresenterFactory;
import com.garnevik.mobilephone.presenter.MainPagePresenter;
import com.garnevik.mobilephone.presenter.MainPagePresenterFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerProfileComponent implements ProfileComponent {
  private Provider<Context> contextProvider;

  private Provider<Context> appComponentProvider;

  private Provider<Activity> activityProvider;

  private Provider<MainPagePresenter> mainPagePresenterProvider;

  private MembersInjector<HomePageFragment> homePageFragmentMembersInjector;

  private Provider<AccountPresenter> accountPresenterProvider;

  private MembersInjector<PersonalCenterFragment>
      personalCenterFragmentMembersInjector;

  private DaggerProfileComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Memoized, so the module's context factory runs at most once per component instance.
    this.contextProvider =
        DoubleCheck.provider(FragmentContextProvider.create(builder.fragmentModule));

    // Each get calls getContext again and fails with NullPointerException carrying the message if
    // that returns null.
    this.appComponentProvider =
        new Factory<Context>() {
          private final AppComponent appComponent = builder.appComponent;

          @Override
          public Context get() {
            return Preconditions.checkNotNull(
                appComponent.getContext(),
                "Cannot return null from a non-@Nullable component method");
          }
        };

    this.activityProvider =
        DoubleCheck.provider(FragmentActivityProvider.create(builder.fragmentModule));

    // Built with a no-op members injector, so the presenter gets no field injection after
    // construction.
    this.mainPagePresenterProvider =
        MainPagePresenterFactory.create(MembersInjectors.noOp());

    // This must follow the provider assignment above, because create takes the field's value at
    // this moment.
    this.homePageFragmentMembersInjector =
        HomePageFragmentMembersInjector.create(mainPagePresenterProvider);

    this.accountPresenterProvider =
        AccountPresenterFactory.create(MembersInjectors.noOp());

    this.personalCenterFragmentMembersInjector =
        PersonalCenterFragmentMembersInjector.create(accountPresenterProvider);
  }

  /**
   * Fills the fragment's injected fields with a presenter from mainPagePresenterProvider; call it
   * before the fragment uses them.
   */
  @Override
  public void inject(HomePageFragment homePageFragment) {
    homePageFragmentMembersInjector.injectMembers(homePageFragment);
  }

  @Override
  public void inject(PersonalCenterFragment personalCenterFragment) {
    personalCenterFragmentMembersInjector.injectMembers(personalCenterFragment);
  }

  public static final class Builder {
    private FragmentModule fragmentModule;
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * The module is checked first, so when both dependencies are missing, the exception names
     * FragmentModule.
     */
    public ProfileComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerProfileComponent(this);
    }

    /**
     * A null argument throws NullPointerException here rather than at build time.
     */
    public Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
