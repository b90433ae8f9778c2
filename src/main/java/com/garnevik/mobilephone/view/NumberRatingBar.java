/*
 * RatingBar that draws its current rating as text in padding it reserves on its right side.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * 评分条：星星右侧显示当前分数。
 */
public class NumberRatingBar extends RatingBar {

	private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberRatingBar(Context context) {
		this(context, null);
	}

	public NumberRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		numberPaint.setColor(0xFFFF9800);
		// The size is 14 scaled pixels, so the number follows the user's font size setting.
		numberPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
		numberPaint.setTextAlign(Paint.Align.RIGHT);
		// Room for the number is kept right of the stars.
		setPadding(getPaddingLeft(), getPaddingTop(),
				getPaddingRight() + (int) numberPaint.measureText(" 5.0"), getPaddingBottom());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String number = String.valueOf(getRating());
		// Centers the text vertically. Ascent is negative, so with ascent -30 and descent 8 the
		// baseline sits 11 px below the middle.
		float y = getHeight() / 2f - (numberPaint.descent() + numberPaint.ascent()) / 2f;
		canvas.drawText(number, getWidth(), y, numberPaint);
	}
}
