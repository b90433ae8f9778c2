/*
 * Declares injection for the two profile fragments; the component is built on AppComponent and
 * FragmentModule and implemented by DaggerProfileComponent.
 */
package com.garnevik.mobilephone.di.component;

import com.garnevik.mobilephone.di.module.FragmentModule;
import com.garnevik.mobilephone.fragment.HomePageFragment;
import com.garnevik.mobilephone.fragment.PersonalCenterFragment;

import dagger.Component;

@Component(dependencies = AppComponent.class, modules = FragmentModule.class)
public interface ProfileComponent {

    void inject(HomePageFragment homePageFragment);

    void inject(PersonalCenterFragment personalCenterFragment);

}
