/*
 * Gives Dagger one shared enum factory whose get() builds a new AccountRegistrar on every call.
 */
package com.garnevik.mobilephone.presenter.impl;

import dagger.internal.Factory;

public enum AccountRegistrarFactory implements Factory<AccountRegistrar> {
    INSTANCE;

    @Override
    public AccountRegistrar get() {
        return new AccountRegistrar();
    }

    public static Factory<AccountRegistrar> getInstance() {
        return INSTANCE;
    }
}
