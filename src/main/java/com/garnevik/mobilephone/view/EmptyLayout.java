/*
 * Overlay shown in place of content while loading, after a network error or when there is no data.
 * A single setErrorType call picks the state, sets the spinner's visibility and the tip text, and
 * records the state in errorType. Clicks anywhere on the layout reach the listener given to
 * setOnLayoutClickListener, except while the loading state is showing, so a retry cannot start a
 * second load.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appcore.R;

/**
 * 加载中、网络错误、无数据时代替内容显示的布局；点击（加载中除外）交给setOnLayoutClickListener的监听器重试。
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	public static final int NETWORK_ERROR = 1;
	public static final int NETWORK_LOADING = 2;
	public static final int NODATA = 3;
	public static final int HIDE_LAYOUT = 4;

	private ProgressBar loadingBar;
	private TextView tipText;
	private OnClickListener listener;
	/**
	 * Starts as HIDE_LAYOUT, but the view itself stays visible until setErrorType or dismiss runs.
	 */
	private int errorType = HIDE_LAYOUT;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		loadingBar = new ProgressBar(context);
		addView(loadingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tipText = new TextView(context);
		tipText.setTextColor(getResources().getColor(R.color.views_text_grey));
		tipText.setGravity(Gravity.CENTER);
		tipText.setPadding(0, 16, 0, 0);
		addView(tipText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// The layout listens to its own clicks so that onClick can filter them by errorType.
		setOnClickListener(this);
	}

	public void setOnLayoutClickListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * NETWORK_ERROR, NETWORK_LOADING, NODATA show the layout with their text; HIDE_LAYOUT hides it.
	 */
	public void setErrorType(int type) {
		errorType = type;
		// The view is made visible before the switch, so any type that is not listed, HIDE_LAYOUT
		// included, falls through to dismiss and is hidden again.
		setVisibility(View.VISIBLE);
		switch (type) {
			case NETWORK_ERROR:
				loadingBar.setVisibility(View.GONE);
				tipText.setText(R.string.views_empty_error);
				break;
			case NETWORK_LOADING:
				loadingBar.setVisibility(View.VISIBLE);
				tipText.setText(R.string.views_empty_loading);
				break;
			case NODATA:
				loadingBar.setVisibility(View.GONE);
				tipText.setText(R.string.views_empty_no_data);
				break;
			default:
				dismiss();
				break;
		}
	}

	public void dismiss() {
		errorType = HIDE_LAYOUT;
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// No retry while a load is running.
		if (errorType != NETWORK_LOADING && listener != null) {
			listener.onClick(v);
		}
	}
}
