/*
 * Two-state switch drawn by hand, where isOpen picks the track color and the side of the thumb. A
 * touch that changes the state ends in setState, which redraws and calls SlideListener.
 * setDisplayState changes only the drawing, for setting a state without firing the listener.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击或左右滑动切换，切换后通知SlideListener。
 */
public class SlideSwitch extends View {

	private static final int COLOR_ON = 0xFF4CD964;
	private static final int COLOR_OFF = 0xFFDDDDDD;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private boolean isOpen;
	private SlideListener listener;
	private float downX;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public interface SlideListener {
		void onSwitchOn();

		void onSwitchOff();
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置开关状态并通知监听器
	 */
	public void setState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
		notifyListener();
	}

	/**
	 * 只改变显示的状态，不通知监听器
	 */
	public void setDisplayState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
	}

	private void notifyListener() {
		if (listener == null) {
			return;
		}
		if (isOpen) {
			listener.onSwitchOn();
		} else {
			listener.onSwitchOff();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 52 by 30 dp, which resolveSize trims or replaces when the parent's
		// spec demands it.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2f;
		paint.setColor(isOpen ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setColor(0xFFFFFFFF);
		float cx = isOpen ? w - radius : radius;
		// The thumb is inset 2 px inside the track's round end, so a band of track color shows
		// around it.
		canvas.drawCircle(cx, radius, radius - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				// Returning true on down is needed to receive the move and up events that follow.
				return true;
			case MotionEvent.ACTION_UP:
				// Example: a width of 104 gives a 26 px limit, so dx 10 toggles, dx -40 switches
				// off and dx 40 switches on.
				float dx = event.getX() - downX;
				boolean open = isOpen;
				// A short touch toggles; a slide sets the side it went to.
				if (Math.abs(dx) < getWidth() / 4f) {
					open = !isOpen;
				} else {
					open = dx > 0;
				}
				// setState is called only on a real change, so the listener fires once per change
				// and not for a slide toward the current side.
				if (open != isOpen) {
					setState(open);
				}
				performClick();
				return true;
			default:
				return true;
		}
	}
}
