/*
 * Dagger module that exposes one support Fragment and, on each call, its current Context and
 * hosting Activity. The module keeps only the fragment, so the last two bindings reflect the
 * fragment's attachment at the moment they are requested.
 */
package com.garnevik.mobilephone.di.module;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import dagger.Module;
import dagger.Provides;

@Module
public class FragmentModule {
    private Fragment fragment;

    public FragmentModule(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * getContext and getActivity return null while the fragment is detached, so request these
     * bindings only after it is attached.
     */
    @Provides
    public Context provideContext() {
        return fragment.getContext();
    }

    @Provides
    public Activity provideActivity() {
        return fragment.getActivity();
    }

    @Provides
    public Fragment provideFragment() {
        return fragment;
    }
}
