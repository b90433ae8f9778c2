/*
 * Draws a two-stroke tick whose drawn length follows progress: the first 30 percent draws the
 * short stroke, the rest the long one. startTickAnimation sets progress to 0, then runs an
 * Animation whose applyTransformation moves progress from 0 to 1 over 750 ms after a 100 ms delay,
 * redrawing at each step.
 */
package com.yt.toasttips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * The tick of the success frame. startTickAnimation draws the short stroke first and then the
 * long one.
 */
public class SuccessTickView extends View {

	private static final float TICK_DURATION = 750;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 0 draws no tick, 1 the whole tick.
	private float progress = 1f;

	public SuccessTickView(Context context) {
		super(context);
		init();
	}

	public SuccessTickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setColor(0xFFA5DC86);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// The stroke width grows with the view width, with a 2 px minimum.
		paint.setStrokeWidth(Math.max(2f, w / 12f));
		// The tick runs from the left point down to the bottom point, then up to the right point.
		float x1 = w * 0.2f, y1 = h * 0.55f;
		float x2 = w * 0.42f, y2 = h * 0.75f;
		float x3 = w * 0.8f, y3 = h * 0.3f;
		float shortPart = 0.3f;
		if (progress <= 0f) {
			return;
		}
		// For example, progress 0.15 gives first = 0.5, half the short stroke. Progress 0.65 gives
		// first = 1 and second = 0.35 / 0.7 = 0.5, half the long stroke.
		float first = Math.min(progress / shortPart, 1f);
		canvas.drawLine(x1, y1, x1 + (x2 - x1) * first, y1 + (y2 - y1) * first, paint);
		if (progress > shortPart) {
			float second = (progress - shortPart) / (1f - shortPart);
			canvas.drawLine(x2, y2, x2 + (x3 - x2) * second, y2 + (y3 - y2) * second, paint);
		}
	}

	public void startTickAnimation() {
		// Resets progress and redraws first, so no tick shows before the animation begins.
		progress = 0f;
		invalidate();
		Animation tickAnim = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				progress = interpolatedTime;
				invalidate();
			}
		};
		tickAnim.setDuration((long) TICK_DURATION);
		tickAnim.setStartOffset(100);
		startAnimation(tickAnim);
	}
}
