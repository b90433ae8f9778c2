package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for ImmersionBar (see ImmersionBar): e.a(Activity, View) is the same title-bar padding
 * as ImmersionBar.a(Activity, View), under the other renamed class the app calls.
 */
public class e {

    public static void a(Activity activity, View view) {
        ImmersionBar.a(activity, view);
    }
}
