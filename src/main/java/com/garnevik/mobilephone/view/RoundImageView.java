/*
 * ImageView drawn through a circular clip, so both the image and the background appear round.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：内容和背景都裁成内切圆。
 */
public class RoundImageView extends ImageView {

	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The clip is rebuilt for every new size: a circle at the center whose radius is half the
		// shorter side, so 120 by 80 gives a radius of 40.
		clipPath.reset();
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		// draw() also paints the background, so the default avatar background is round too.
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.draw(canvas);
		// Restores the canvas state saved before clipping, so later drawing is not clipped.
		canvas.restoreToCount(save);
	}
}
