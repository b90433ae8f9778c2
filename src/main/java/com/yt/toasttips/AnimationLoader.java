/*
 * Passes through to AnimationUtils.loadAnimation, which inflates the anim resource with that id
 * using the given context.
 */
package com.yt.toasttips;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the toast animations from their anim resources.
 */
public class AnimationLoader {

	public static Animation loadAnimation(Context context, int id) {
		return AnimationUtils.loadAnimation(context, id);
	}
}
