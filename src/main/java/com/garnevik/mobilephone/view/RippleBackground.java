/*
 * Layout that paints a repeating ripple under its children. Four full-size circle views each scale
 * up and fade out over three seconds, starting a quarter period apart. startRipple shows them and
 * starts the single AnimatorSet, and stopRipple ends the set and hides them. The rippling flag
 * makes repeated calls to either method do nothing.
 */
package com.garnevik.mobilephone.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 等待通话时从中心向外扩散的波纹，子视图画在波纹之上。
 */
public class RippleBackground extends RelativeLayout {

	private static final int RIPPLE_COUNT = 4;
	private static final int DURATION = 3000;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<RippleView> rippleViews = new ArrayList<RippleView>();
	private AnimatorSet animatorSet;
	private boolean rippling;

	public RippleBackground(Context context) {
		this(context, null);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x663F88C5);
		List<Animator> animators = new ArrayList<Animator>();
		for (int i = 0; i < RIPPLE_COUNT; i++) {
			RippleView rippleView = new RippleView(context);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The ripples are added at indexes 0 to 3, so they are drawn before, and therefore
			// under, any children added later.
			addView(rippleView, i, params);
			rippleView.setVisibility(View.INVISIBLE);
			rippleViews.add(rippleView);
			// Staggered start: with 3000 ms and four ripples the delays are 0, 750, 1500 and 2250
			// ms.
			long delay = i * DURATION / RIPPLE_COUNT;
			animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "scaleX", 0.2f, 1f), delay));
			animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "scaleY", 0.2f, 1f), delay));
			animators.add(repeating(ObjectAnimator.ofFloat(rippleView, "alpha", 1f, 0f), delay));
		}
		animatorSet = new AnimatorSet();
		animatorSet.playTogether(animators);
	}

	private static ObjectAnimator repeating(ObjectAnimator animator, long delay) {
		// Repeats without end, so the set only stops when stopRipple ends it.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		animator.setStartDelay(delay);
		animator.setDuration(DURATION);
		return animator;
	}

	public void startRipple() {
		if (!rippling) {
			for (RippleView rippleView : rippleViews) {
				rippleView.setVisibility(View.VISIBLE);
			}
			animatorSet.start();
			rippling = true;
		}
	}

	public void stopRipple() {
		if (rippling) {
			animatorSet.end();
			for (RippleView rippleView : rippleViews) {
				rippleView.setVisibility(View.INVISIBLE);
			}
			rippling = false;
		}
	}

	private class RippleView extends View {

		RippleView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Each ripple is the inscribed circle of its full-size view; the scale animation
			// shrinks it to 20% at the start of each cycle.
			float radius = Math.min(getWidth(), getHeight()) / 2f;
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
		}
	}
}
