/*
 * Declares the injection entry points for the app's activities: each inject method fills one
 * activity's injected fields from the activity module and what the app-level component exposes.
 * DaggerActivityComponent implements it, so adding an activity means adding a method here and
 * wiring a matching injector there.
 */
package com.garnevik.mobilephone.di.component;

import com.garnevik.mobilephone.activity.AboutActivity;
import com.garnevik.mobilephone.activity.AccountInfoActivity;
import com.garnevik.mobilephone.activity.ChatActivity;
import com.garnevik.mobilephone.activity.FamilyAuthorize;
import com.garnevik.mobilephone.activity.HomePageButtonManagerActivity;
import com.garnevik.mobilephone.activity.InviteVisitorActvity;
import com.garnevik.mobilephone.activity.RegisterOwnerActivity;
import com.garnevik.mobilephone.activity.RegisteredAccountActivity;
import com.garnevik.mobilephone.activity.RepairActivity;
import com.garnevik.mobilephone.activity.RepairListActivity;
import com.garnevik.mobilephone.activity.ResetActivity;
import com.garnevik.mobilephone.activity.RoleMangerActivity;
import com.garnevik.mobilephone.activity.SubmitFeedbackActivity;
import com.garnevik.mobilephone.di.module.ActivityModule;

import dagger.Component;

/**
 * Building the component requires both an AppComponent and an ActivityModule instance, as its
 * Builder enforces.
 */
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {

    /**
     * Call this from the activity before it uses any field this fills.
     */
    void inject(AccountInfoActivity accountInfoActivity);

    void inject(HomePageButtonManagerActivity homePageButtonManagerActivity);

    void inject(RoleMangerActivity roleMangerActivity);

    void inject(InviteVisitorActvity inviteVisitorActvity);

    void inject(RegisterOwnerActivity registerOwnerActivity);

    void inject(ResetActivity resetActivity);

    void inject(AboutActivity aboutActivity);

    void inject(FamilyAuthorize familyAuthorize);

    void inject(RepairActivity repairActivity);

    void inject(RepairListActivity repairListActivity);

    void inject(ChatActivity chatActivity);

    void inject(SubmitFeedbackActivity submitFeedbackActivity);

    void inject(RegisteredAccountActivity registeredAccountActivity);
}
