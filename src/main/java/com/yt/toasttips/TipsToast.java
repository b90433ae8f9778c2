/*
 * Forwards show unchanged to ToastTips and re-exports its warning type, so these names keep
 * working.
 */
package com.yt.toasttips;

import android.app.Activity;

/**
 * The toast under the names the contact selection uses; shown by ToastTips.
 */
public class TipsToast {

	public static final int TYPE_WARNING = ToastTips.TYPE_WARNING;

	public static void show(Activity context, String title, String text,
			int toastType, int duration, int gravity) {
		ToastTips.show(context, title, text, toastType, duration, gravity);
	}
}
