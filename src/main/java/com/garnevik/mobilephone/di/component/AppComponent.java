/*
 * Dagger component over AppModule that gives out the application Context.
 */
package com.garnevik.mobilephone.di.component;

import android.content.Context;

import com.garnevik.mobilephone.di.module.AppModule;

import dagger.Component;

@Component(modules = AppModule.class)
public interface AppComponent {
    Context getContext();
}
