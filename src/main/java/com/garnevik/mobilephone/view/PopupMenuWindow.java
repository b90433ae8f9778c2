/*
 * A popup menu with two option rows that share one click listener, so the listener must tell them
 * apart by the clicked view. It sizes itself to its content, uses the AnimTools animation and has
 * a fully transparent background. With a null listener the rows still show but clicking them does
 * nothing.
 */
package com.garnevik.mobilephone.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.appcore.R;

public class PopupMenuWindow extends PopupWindow {
	private View contentView;
	private LinearLayout addChatLayout;
	private LinearLayout selectContactsLayout;

	public PopupMenuWindow(Activity context, View.OnClickListener itemOnClickListener, int width, int height) {
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.popwin_share, null);
		addChatLayout = (LinearLayout) contentView.findViewById(R.id.layout_add_chat);
		selectContactsLayout = (LinearLayout) contentView.findViewById(R.id.layout_select_contacts);

		if (itemOnClickListener != null) {
			addChatLayout.setOnClickListener(itemOnClickListener);
			selectContactsLayout.setOnClickListener(itemOnClickListener);
		}

		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.AnimTools);
		// ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
		// visible.
		this.setBackgroundDrawable(new ColorDrawable(0));
	}
}
