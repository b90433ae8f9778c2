package com.a.a;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Stand-in for the renamed (obfuscated) Glide 3 the app calls: each renamed call is handed on to
 * Glide 3.7.0. g_2 = Glide: a(Activity) = with(Activity), b(Context) = with(Context).
 */
public class g_2 {

    public static RenamedRequestManager a(Activity activity) {
        return new RenamedRequestManager(Glide.with(activity));
    }

    public static RenamedRequestManager b(Context context) {
        return new RenamedRequestManager(Glide.with(context));
    }
}
