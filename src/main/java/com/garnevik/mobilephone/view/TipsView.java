/*
 * Full-screen overlay that lets a badge be dragged away. A touch listener on the badge snapshots
 * it to a bitmap, and the overlay draws that bitmap under the finger with a shrinking band back to
 * its start. Releasing past three badge heights counts as a dismissal. attach and bind install the
 * same drag behavior with two callback shapes. The overlay from create must cover the screen,
 * because all drag points are computed in its coordinates.
 */
package com.garnevik.mobilephone.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可拖动消除的未读角标：按住角标拖动时在整个界面上跟随手指，拖远后松开即消除，否则回到原位。
 */
public class TipsView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Scratch array reused for both screen locations on ACTION_DOWN.
	 */
	private final int[] location = new int[2];
	private Bitmap dragBitmap;
	private float startX, startY, dragX, dragY;
	private float dismissDistance;

	public interface OnDragListener {
		void onDragStart();

		void onDismiss();

		void onRestore();
	}

	public interface TipsCallback {
		void onHidden();

		void onMarkRead();

		void onShown();
	}

	private TipsView(Activity activity) {
		super(activity);
		paint.setColor(0xFFFF3B30);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/**
	 * 在root上铺一层不拦截触摸的拖动层
	 */
	public static TipsView create(Activity activity, ViewGroup root) {
		TipsView tipsView = new TipsView(activity);
		root.addView(tipsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return tipsView;
	}

	public void attach(View target, final OnDragListener listener) {
		target.setOnTouchListener(new DragTouchListener() {
			@Override
			void onStart() {
				listener.onDragStart();
			}

			@Override
			void onEnd(boolean dismissed) {
				if (dismissed) {
					listener.onDismiss();
				} else {
					listener.onRestore();
				}
			}
		});
	}

	/**
	 * 主界面底部的未读数：拖走即全部标为已读
	 */
	public void bind(View target, final TipsCallback callback) {
		target.setOnTouchListener(new DragTouchListener() {
			@Override
			void onStart() {
				callback.onHidden();
			}

			@Override
			void onEnd(boolean dismissed) {
				if (dismissed) {
					callback.onMarkRead();
				} else {
					callback.onShown();
				}
			}
		});
	}

	private abstract class DragTouchListener implements OnTouchListener {

		abstract void onStart();

		abstract void onEnd(boolean dismissed);

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					getLocationOnScreen(location);
					int viewX = location[0];
					int viewY = location[1];
					v.getLocationOnScreen(location);
					// The start point is the badge center in overlay coordinates: the badge's
					// screen position minus the overlay's, plus half the badge size.
					startX = location[0] - viewX + v.getWidth() / 2f;
					startY = location[1] - viewY + v.getHeight() / 2f;
					dragX = startX;
					dragY = startY;
					// Example: a 40 px badge must move more than 120 px; a zero height still gives
					// 3 px.
					dismissDistance = Math.max(v.getHeight(), 1) * 3f;
					dragBitmap = snapshot(v);
					if (v.getParent() != null) {
						// Keeps scrolling parents from taking over the gesture while the badge is
						// being dragged.
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
					onStart();
					invalidate();
					return true;
				case MotionEvent.ACTION_MOVE:
					// Move coordinates are relative to the badge, so the finger's offset from the
					// badge center is added to the start point.
					dragX = startX + event.getX() - v.getWidth() / 2f;
					dragY = startY + event.getY() - v.getHeight() / 2f;
					invalidate();
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// A cancel always restores the badge; only a finger lifted beyond
					// dismissDistance dismisses it.
					boolean dismissed = event.getActionMasked() == MotionEvent.ACTION_UP
							&& Math.hypot(dragX - startX, dragY - startY) > dismissDistance;
					dragBitmap = null;
					invalidate();
					onEnd(dismissed);
					return true;
				default:
					return false;
			}
		}
	}

	private static Bitmap snapshot(View v) {
		// A view that has not been laid out yet gives no bitmap, so onDraw draws nothing for that
		// drag.
		if (v.getWidth() <= 0 || v.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dragBitmap == null) {
			return;
		}
		// While near the start a band joins the badge to its place.
		double distance = Math.hypot(dragX - startX, dragY - startY);
		if (distance < dismissDistance) {
			// The band width falls from half the badge height to zero: height 40 and distance 60
			// of 120 give 10 px.
			paint.setStrokeWidth((float) (dragBitmap.getHeight() / 2f * (1 - distance / dismissDistance)));
			canvas.drawLine(startX, startY, dragX, dragY, paint);
		}
		canvas.drawBitmap(dragBitmap, dragX - dragBitmap.getWidth() / 2f,
				dragY - dragBitmap.getHeight() / 2f, null);
	}
}
