/*
 * An EditText filled only from a ListPopupWindow: clicking the field or the arrow opens the list.
 * The adapter and listener passed to setAdapter decide the rows and what happens when one is
 * picked.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.appcore.R;

/**
 * 带下拉列表的输入框：列表的行由调用者的适配器给出，选中一行后框中显示该行的值并通知监听器。
 */
public class DropEditText extends LinearLayout {

	private EditText editText;
	private ImageView arrowView;
	private ListPopupWindow popupWindow;

	public interface OnValueSelectedListener {
		void onValueSelected(String value);
	}

	public DropEditText(Context context) {
		this(context, null);
	}

	public DropEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		editText = new EditText(context);
		editText.setSingleLine(true);
		// The value comes from the list only.
		editText.setFocusable(false);
		editText.setOnClickListener(v -> popupWindow.show());
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		arrowView = new ImageView(context);
		arrowView.setImageResource(R.drawable.views_ic_drop_down);
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		arrowView.setPadding(padding, padding, padding, padding);
		arrowView.setOnClickListener(v -> popupWindow.show());
		addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		popupWindow = new ListPopupWindow(context);
		popupWindow.setAnchorView(this);
		popupWindow.setModal(true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.views_popup_bg));
	}

	/**
	 * 行的值是adapter.getItem(position)的文字
	 */
	public void setAdapter(final BaseAdapter adapter, final OnValueSelectedListener listener) {
		popupWindow.setAdapter(adapter);
		// Calling setAdapter again replaces both the rows and this handler, so only the latest
		// listener is notified.
		popupWindow.setOnItemClickListener((parent, view, position, id) -> {
			popupWindow.dismiss();
			// String.valueOf turns a null item into the text "null"; the field is updated before
			// the listener runs.
			String value = String.valueOf(adapter.getItem(position));
			editText.setText(value);
			if (listener != null) {
				listener.onValueSelected(value);
			}
		});
	}

	public void setDefaultsValue(String value) {
		// Sets the text without notifying any listener.
		editText.setText(value);
	}
}
