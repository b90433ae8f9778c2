/*
 * Dialog with a title, a message and one button, built in code rather than inflated. The setters
 * return the dialog so calls can be chained. By default the button only dismisses the dialog, and
 * setPositiveButton replaces that click handler.
 */
package com.garnevik.mobilephone.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appcore.R;

/**
 * 只有一个确定按钮的提示框，链式设置标题、消息和按钮。
 */
public class PromptDialog extends Dialog {

	private final TextView titleView;
	private final TextView messageView;
	private final Button positiveButton;

	public PromptDialog(Context context) {
		super(context, R.style.PromptDialogStyle);
		// Sizes are given in dp and converted by density. At density 2 the padding is 40 px, the
		// bottom padding 20 px and the minimum width 520 px.
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (20 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(R.drawable.dialog_material_dialog_window);
		root.setPadding(padding, padding, padding, padding / 2);
		root.setMinimumWidth((int) (260 * density));
		titleView = new TextView(context);
		// Text sizes here use TextView's default unit, scaled pixels.
		titleView.setTextSize(18);
		titleView.setTextColor(context.getResources().getColor(R.color.views_text_dark));
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView);
		messageView = new TextView(context);
		messageView.setTextSize(15);
		messageView.setTextColor(context.getResources().getColor(R.color.views_text_grey));
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(0, padding / 2, 0, padding / 2);
		root.addView(messageView);
		positiveButton = new Button(context);
		positiveButton.setBackgroundResource(R.drawable.views_dialog_button);
		positiveButton.setTextColor(context.getResources().getColor(R.color.views_blue));
		positiveButton.setText(R.string.views_ok);
		// This default action stays until setPositiveButton installs another listener.
		positiveButton.setOnClickListener(v -> dismiss());
		root.addView(positiveButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/**
	 * Overloads Dialog's title setter with a String and writes into the custom title view, not
	 * into the window title.
	 */
	public PromptDialog setTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public PromptDialog setMessage(String message) {
		messageView.setText(message);
		return this;
	}

	/**
	 * The listener decides itself whether to dismiss the dialog.
	 */
	public PromptDialog setPositiveButton(String text, View.OnClickListener listener) {
		positiveButton.setText(text);
		positiveButton.setOnClickListener(listener);
		return this;
	}
}
