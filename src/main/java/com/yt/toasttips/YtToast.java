/*
 * Forwards show unchanged to ToastTips and re-exports its success, warning and error types, so
 * callers pass these constants as toastType.
 */
package com.yt.toasttips;

import android.app.Activity;

/**
 * The toast under the names the alarm screen uses; shown by ToastTips.
 */
public class YtToast {

	public static final int SUCCESS = ToastTips.TYPE_SUCCESS;
	public static final int WARNING = ToastTips.TYPE_WARNING;
	public static final int ERROR = ToastTips.TYPE_ERROR;

	public static void show(Activity context, String title, String text,
			int toastType, int duration, int gravity) {
		ToastTips.show(context, title, text, toastType, duration, gravity);
	}
}
