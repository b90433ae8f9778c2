/*
 * Declares the one hook that installs an activity's content view from its saved state.
 */
package com.garnevik.mobilephone.ui;

import android.os.Bundle;

public interface RootViewSetter {
    void setRootView(Bundle savedInstanceState);
}
