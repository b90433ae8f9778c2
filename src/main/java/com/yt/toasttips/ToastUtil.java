/*
 * Forwards showToast unchanged to ToastTips.show. TYPE_DEFAULT is ToastTips.DEFAULT_STYLE under
 * another name.
 */
package com.yt.toasttips;

import android.app.Activity;

/**
 * The toast under the names the notice screen uses; shown by ToastTips.
 */
public class ToastUtil {

	public static final int TYPE_DEFAULT = ToastTips.DEFAULT_STYLE;

	public static void showToast(Activity context, String title, String text,
			int toastType, int duration, int gravity) {
		ToastTips.show(context, title, text, toastType, duration, gravity);
	}
}
