/*
 * GridView measured at its full content height, which leaves the scrolling to an enclosing
 * ScrollView.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 在ScrollView中显示全部行的GridView：按内容的全部高度测量，自身不滚动。
 */
public class MoreGridView extends GridView {

	public MoreGridView(Context context) {
		super(context);
	}

	public MoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MoreGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec stores the mode in its top two bits, so MAX_VALUE >> 2 is the largest size
		// it can hold; AT_MOST with that size lets every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
