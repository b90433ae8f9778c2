/*
 * Implements ActivityComponent by building, once per instance, a provider for each activity's
 * presenter and a members injector that draws from that provider; each inject call then hands the
 * activity to its injector. The Context and Activity providers come from the ActivityModule and
 * are wrapped in DoubleCheck so each value is created once per component, while presenter
 * providers are stored as their factories return them. A component can be obtained only through
 * Builder, which insists that both the module and the AppComponent were supplied before the
 * constructor runs initialize.
 */
package com.garnevik.mobilephone.di.component;

import android.app.Activity;
import android.content.Context;

import com.garnevik.mobilephone.activity.AboutActivity;
import com.garnevik.mobilephone.activity.AboutActivityInjector;
import com.garnevik.mobilephone.activity.AccountInfoActivity;
import com.garnevik.mobilephone.activity.AccountInfoActivityInjector;
import com.garnevik.mobilephone.activity.ChatActivity;
import com.garnevik.mobilephone.activity.ChatActivityMembersInjector;
import com.garnevik.mobilephone.activity.FamilyAuthorize;
import com.garnevik.mobilephone.activity.FamilyAuthorizeInjector;
import com.garnevik.mobilephone.activity.HomePageButtonManagerActivity;
import com.garnevik.mobilephone.activity.HomePageButtonManagerActivityInjector;
import com.garnevik.mobilephone.activity.InviteVisitorActvity;
import com.garnevik.mobilephone.activity.InviteVisitorActvityInjector;
import com.garnevik.mobilephone.activity.RegisterOwnerActivity;
import com.garnevik.mobilephone.activity.RegisterOwnerActivityInjector;
import com.garnevik.mobilephone.activity.RegisteredAccountActivity;
import com.garnevik.mobilephone.activity.RegisteredAccountActivityInjector;
import com.garnevik.mobilephone.activity.RepairActivity;
import com.garnevik.mobilephone.activity.RepairActivityInjector;
import com.garnevik.mobilephone.activity.RepairListActivity;
import com.garnevik.mobilephone.activity.RepairListActivityInjector;
import com.garnevik.mobilephone.activity.ResetActivity;
import com.garnevik.mobilephone.activity.ResetActivityInjector;
import com.garnevik.mobilephone.activity.RoleMangerActivity;
import com.garnevik.mobilephone.activity.RoleMangerActivityInjector;
import com.garnevik.mobilephone.activity.SubmitFeedbackActivity;
import com.garnevik.mobilephone.activity.SubmitFeedbackActivityInjector;
import com.garnevik.mobilephone.di.module.ActivityContextProvider;
import com.garnevik.mobilephone.di.module.ActivityModule;
import com.garnevik.mobilephone.di.module.ActivityProvider;
import com.garnevik.mobilephone.presenter.impl.AccountRegistrarFactory;
import com.garnevik.mobilephone.presenter.AccountRegisterPresenter;
import com.garnevik.mobilephone.presenter.AccountRegisterPresenterFactory;
import com.garnevik.mobilephone.presenter.AccountRegisterPresenterMembersInjector;
import com.garnevik.mobilephone.presenter.ApplyRolePresenter;
import com.garnevik.mobilephone.presenter.ApplyRolePresenterFactory;
import com.garnevik.mobilephone.presenter.ChatPresenter;
import com.garnevik.mobilephone.presenter.ChatPresenterFactory;
import com.garnevik.mobilephone.presenter.DeleteRepairPresenter;
import com.garnevik.mobilephone.presenter.DeleteRepairPresenterFactory;
import com.garnevik.mobilephone.presenter.FamilyPresenter;
import com.garnevik.mobilephone.presenter.FamilyPresenterFactory;
import com.garnevik.mobilephone.presenter.FeedbackPresenter;
import com.garnevik.mobilephone.presenter.FeedbackPresenterFactory;
import com.garnevik.mobilephone.presenter.HomePagePresenter;
import com.garnevik.mobilephone.presenter.HomePagePresenterFactory;
import com.garnevik.mobilephone.presenter.OwnerPresenter;
import com.garnevik.mobilephone.presenter.OwnerPresenterFactory;
import com.garnevik.mobilephone.mvp.presenter.impl.PasswordPresenter;
import com.garnevik.mobilephone.presenter.PasswordPresenterFactory;
import com.garnevik.mobilephone.presenter.RepairSubmitPresenter;
import com.garnevik.mobilephone.presenter.RepairSubmitPresenterFactory;
import com.garnevik.mobilephone.presenter.StartupPresenter;
import com.garnevik.mobilephone.presenter.StartupPresenterFactory;
import com.garnevik.mobilephone.presenter.UploadPresenter;
import com.garnevik.mobilephone.presenter.UploadPresenterFactory;
import com.garnevik.mobilephone.presenter.VisitorPasswordPresenter;
import com.garnevik.mobilephone.presenter.VisitorPasswordPresenterFactory;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Every field is assigned once in initialize and never reassigned, so all of them are fixed after
 * construction.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Holds the memoized module context; in this class it is read only by the
   * VisitorPasswordPresenter injector, which passes it to injectContext.
   */
  private Provider<Context> contextProvider;

  /**
   * Reads the context from AppComponent on every get, without caching.
   */
  private Provider<Context> appComponentProvider;

  /**
   * Supplies the Activity from the module, created once and then reused by this component.
   */
  private Provider<Activity> activityProvider;

  /**
   * Presenter providers such as this one are stored as their factories return them, without the
   * DoubleCheck wrapper used for the module values, so any caching is up to the factory.
   */
  private Provider<UploadPresenter> uploadPresenterProvider;

  private MembersInjector<AccountInfoActivity> accountInfoMembersInjector;

  private Provider<HomePagePresenter> homePagePresenterProvider;

  private MembersInjector<HomePageButtonManagerActivity>
      homePageButtonManagerMembersInjector;

  private Provider<ApplyRolePresenter> applyRolePresenterProvider;

  private MembersInjector<RoleMangerActivity> roleManagerMembersInjector;

  private Provider<VisitorPasswordPresenter> visitorPasswordPresenterProvider;

  private MembersInjector<InviteVisitorActvity> inviteVisitorMembersInjector;

  private Provider<OwnerPresenter> ownerPresenterProvider;

  private MembersInjector<RegisterOwnerActivity> registerOwnerMembersInjector;

  private Provider<PasswordPresenter> passwordPresenterProvider;

  private MembersInjector<ResetActivity> resetMembersInjector;

  private Provider<StartupPresenter> startupPresenterProvider;

  private MembersInjector<AboutActivity> aboutMembersInjector;

  private Provider<FamilyPresenter> familyPresenterProvider;

  private MembersInjector<FamilyAuthorize> familyAuthorizeMembersInjector;

  private Provider<RepairSubmitPresenter> repairPresenterProvider;

  private MembersInjector<RepairActivity> repairMembersInjector;

  private Provider<DeleteRepairPresenter> deleteRepairPresenterProvider;

  private MembersInjector<RepairListActivity> repairListMembersInjector;

  private Provider<ChatPresenter> chatPresenterProvider;

  private MembersInjector<ChatActivity> chatMembersInjector;

  private Provider<FeedbackPresenter> feedbackPresenterProvider;

  private MembersInjector<SubmitFeedbackActivity> submitFeedbackMembersInjector;

  /**
   * Unlike the other presenters, AccountRegisterPresenter gets a working members injector instead
   * of a no-op one.
   */
  private MembersInjector<AccountRegisterPresenter>
      accountRegisterPresenterMembersInjector;

  /**
   * Built from the members injector above, so every presenter it yields has already gone through
   * that injector.
   */
  private Provider<AccountRegisterPresenter> accountRegisterPresenterProvider;

  private MembersInjector<RegisteredAccountActivity>
      registeredAccountMembersInjector;

  /**
   * The assert runs only when assertions are enabled; the real null guards are in Builder.build
   * and its setters.
   */
  private DaggerActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The assignments follow dependency order: each injector's create receives the provider field
   * assigned just before it, so moving an injector above its provider would hand it null.
   */
  private void initialize(final Builder builder) {
    // DoubleCheck memoizes the module factory, so every get on this component returns the same
    // context object.
    this.contextProvider =
        DoubleCheck.provider(ActivityContextProvider.create(builder.activityModule));

    // The anonymous factory captures the AppComponent reference at build time. Each get calls
    // getContext and throws NullPointerException with the given message if that returns null.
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
        DoubleCheck.provider(ActivityProvider.create(builder.activityModule));

    // noOp means the presenter gets no member injection after construction.
    this.uploadPresenterProvider =
        UploadPresenterFactory.create(MembersInjectors.noOp());

    this.accountInfoMembersInjector =
        AccountInfoActivityInjector.create(uploadPresenterProvider);

    this.homePagePresenterProvider =
        HomePagePresenterFactory.create(MembersInjectors.noOp());

    this.homePageButtonManagerMembersInjector =
        HomePageButtonManagerActivityInjector.create(homePagePresenterProvider);

    this.applyRolePresenterProvider =
        ApplyRolePresenterFactory.create(MembersInjectors.noOp());

    this.roleManagerMembersInjector =
        RoleMangerActivityInjector.create(applyRolePresenterProvider);

    // This is the one presenter whose members injector does real work: after the factory builds
    // the presenter, injectContext receives the memoized module context. That is why
    // contextProvider must be assigned earlier in this method.
    this.visitorPasswordPresenterProvider =
        VisitorPasswordPresenterFactory.create(
            new MembersInjector<VisitorPasswordPresenter>() {
              @Override
              public void injectMembers(VisitorPasswordPresenter instance) {
                instance.injectContext(contextProvider.get());
              }
            });

    this.inviteVisitorMembersInjector =
        InviteVisitorActvityInjector.create(visitorPasswordPresenterProvider);

    this.ownerPresenterProvider =
        OwnerPresenterFactory.create(MembersInjectors.noOp());

    this.registerOwnerMembersInjector =
        RegisterOwnerActivityInjector.create(ownerPresenterProvider);

    this.passwordPresenterProvider =
        PasswordPresenterFactory.create(MembersInjectors.noOp());

    this.resetMembersInjector =
        ResetActivityInjector.create(passwordPresenterProvider);

    this.startupPresenterProvider =
        StartupPresenterFactory.create(MembersInjectors.noOp());

    this.aboutMembersInjector =
        AboutActivityInjector.create(startupPresenterProvider);

    this.familyPresenterProvider =
        FamilyPresenterFactory.create(MembersInjectors.noOp());

    this.familyAuthorizeMembersInjector =
        FamilyAuthorizeInjector.create(familyPresenterProvider);

    this.repairPresenterProvider =
        RepairSubmitPresenterFactory.create(MembersInjectors.noOp());

    this.repairMembersInjector =
        RepairActivityInjector.create(repairPresenterProvider);

    this.deleteRepairPresenterProvider =
        DeleteRepairPresenterFactory.create(MembersInjectors.noOp());

    this.repairListMembersInjector =
        RepairListActivityInjector.create(deleteRepairPresenterProvider);

    this.chatPresenterProvider =
        ChatPresenterFactory.create(MembersInjectors.noOp());

    this.chatMembersInjector =
        ChatActivityMembersInjector.create(chatPresenterProvider);

    this.feedbackPresenterProvider =
        FeedbackPresenterFactory.create(MembersInjectors.noOp());

    this.submitFeedbackMembersInjector =
        SubmitFeedbackActivityInjector.create(feedbackPresenterProvider);

    // The AccountRegistrarFactory instance goes to the members injector, which the presenter
    // factory below then applies to each presenter it builds.
    this.accountRegisterPresenterMembersInjector =
        AccountRegisterPresenterMembersInjector.create(AccountRegistrarFactory.getInstance());

    this.accountRegisterPresenterProvider =
        AccountRegisterPresenterFactory.create(accountRegisterPresenterMembersInjector);

    this.registeredAccountMembersInjector =
        RegisteredAccountActivityInjector.create(accountRegisterPresenterProvider);
  }

  /**
   * Each inject override passes the activity to the injector made for its type, and that injector
   * fills the activity's injected fields from the paired provider; the overrides hold no logic of
   * their own.
   */
  @Override
  public void inject(AccountInfoActivity accountInfoActivity) {
    accountInfoMembersInjector.injectMembers(accountInfoActivity);
  }

  @Override
  public void inject(HomePageButtonManagerActivity homePageButtonManagerActivity) {
    homePageButtonManagerMembersInjector.injectMembers(homePageButtonManagerActivity);
  }

  @Override
  public void inject(RoleMangerActivity roleMangerActivity) {
    roleManagerMembersInjector.injectMembers(roleMangerActivity);
  }

  /**
   * On this path the presenter handed to the activity has also had injectContext called with the
   * module context.
   */
  @Override
  public void inject(InviteVisitorActvity inviteVisitorActvity) {
    inviteVisitorMembersInjector.injectMembers(inviteVisitorActvity);
  }

  @Override
  public void inject(RegisterOwnerActivity registerOwnerActivity) {
    registerOwnerMembersInjector.injectMembers(registerOwnerActivity);
  }

  @Override
  public void inject(ResetActivity resetActivity) {
    resetMembersInjector.injectMembers(resetActivity);
  }

  @Override
  public void inject(AboutActivity aboutActivity) {
    aboutMembersInjector.injectMembers(aboutActivity);
  }

  @Override
  public void inject(FamilyAuthorize familyAuthorize) {
    familyAuthorizeMembersInjector.injectMembers(familyAuthorize);
  }

  @Override
  public void inject(RepairActivity repairActivity) {
    repairMembersInjector.injectMembers(repairActivity);
  }

  @Override
  public void inject(RepairListActivity repairListActivity) {
    repairListMembersInjector.injectMembers(repairListActivity);
  }

  @Override
  public void inject(ChatActivity chatActivity) {
    chatMembersInjector.injectMembers(chatActivity);
  }

  @Override
  public void inject(SubmitFeedbackActivity submitFeedbackActivity) {
    submitFeedbackMembersInjector.injectMembers(submitFeedbackActivity);
  }

  /**
   * The presenter given to RegisteredAccountActivity has already passed through
   * accountRegisterPresenterMembersInjector.
   */
  @Override
  public void inject(RegisteredAccountActivity registeredAccountActivity) {
    registeredAccountMembersInjector.injectMembers(registeredAccountActivity);
  }

  /**
   * Collects the two required dependencies; the setters can be called in any order, and a later
   * call replaces an earlier value.
   */
  public static final class Builder {
    private ActivityModule activityModule;
    private AppComponent appComponent;

    private Builder() {
    }

    /**
     * Both dependencies are checked here rather than in the constructor, so a missing one fails
     * fast with an IllegalStateException that names its type. The module is checked first, so when
     * both are missing, the message names ActivityModule.
     */
    public ActivityComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // checkNotNull rejects a null module at the call site with NullPointerException instead of
      // waiting for build.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    /**
     * Applies the same null check; appComponentProvider's factory later captures the stored
     * AppComponent.
     */
    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
