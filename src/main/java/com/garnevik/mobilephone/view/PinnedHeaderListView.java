/*
 * ListView that draws one extra header view over its top rows. The header is measured in
 * onMeasure, placed at the top in onLayout and drawn after the rows in dispatchDraw.
 * configureHeaderView asks the adapter, which must implement PinnedHeaderAdapter, whether the
 * header is hidden, shown or being pushed up, and then moves and fades it. Outside of layout it
 * runs only when configureHeaderView is called from elsewhere, for example with the first visible
 * position while scrolling.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的ListView；滚到下一组时当前标题被推上去。标题的内容和状态由PinnedHeaderAdapter给出。
 */
public class PinnedHeaderListView extends ListView {

	/**
	 * getPinnedHeaderState: PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE, or PINNED_HEADER_PUSHED_UP
	 * for the last row of a section.
	 */
	public interface PinnedHeaderAdapter {
		int PINNED_HEADER_GONE = 0;
		int PINNED_HEADER_VISIBLE = 1;
		int PINNED_HEADER_PUSHED_UP = 2;

		int getPinnedHeaderState(int position);

		void configurePinnedHeader(View header, int position, int alpha);
	}

	private static final int MAX_ALPHA = 255;
	/**
	 * Null when the adapter does not implement PinnedHeaderAdapter, which turns
	 * configureHeaderView into a no-op.
	 */
	private PinnedHeaderAdapter adapter;
	private View headerView;
	/**
	 * Set by configureHeaderView and read by dispatchDraw; the header is drawn only while this is
	 * true.
	 */
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		// The header is drawn over the list, so the list fades no edge under it.
		if (headerView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is measured with the list's own specs, and its size is kept for layout
			// and for the push-up math.
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	public void configureHeaderView(int position) {
		if (headerView == null || adapter == null) {
			return;
		}
		switch (adapter.getPinnedHeaderState(position)) {
			case PinnedHeaderAdapter.PINNED_HEADER_GONE:
				headerVisible = false;
				break;
			case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
				adapter.configurePinnedHeader(headerView, position, MAX_ALPHA);
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;
			case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
				View firstView = getChildAt(0);
				if (firstView == null) {
					break;
				}
				int bottom = firstView.getBottom();
				int y;
				int alpha;
				// The next section's row pushes the header up as it reaches it.
				if (bottom < headerHeight) {
					// Example: headerHeight 40 and a first-row bottom of 30 give y = -10 and alpha
					// 255 * 30 / 40 = 191, so the header slides up and fades at the same rate.
					y = bottom - headerHeight;
					alpha = MAX_ALPHA * (headerHeight + y) / headerHeight;
				} else {
					y = 0;
					alpha = MAX_ALPHA;
				}
				adapter.configurePinnedHeader(headerView, position, alpha);
				// The header is laid out again only when its offset changed, which avoids a layout
				// call on every scroll frame.
				if (headerView.getTop() != y) {
					headerView.layout(0, y, headerWidth, headerHeight + y);
				}
				headerVisible = true;
				break;
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			drawChild(canvas, headerView, getDrawingTime());
		}
	}
}
