/*
 * Forwards show unchanged to ToastTips and re-exports its warning type, so callers keep these
 * names while ToastTips does the work.
 */
package com.yt.toasttips;

import android.app.Activity;

/**
 * The toast under the names the unlock screen uses; shown by ToastTips.
 */
public class TipBuilder {

	public static final int TYPE_WARNING = ToastTips.TYPE_WARNING;

	public static void show(Activity context, String title, String text,
			int toastType, int duration, int gravity) {
		ToastTips.show(context, title, text, toastType, duration, gravity);
	}
}
