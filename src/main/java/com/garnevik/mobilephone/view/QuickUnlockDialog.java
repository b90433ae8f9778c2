/*
 * A dialog fragment showing one of two options, pin or unpin, depending on an integer in its
 * arguments. Tapping an option closes the dialog and then calls the matching method of the
 * listener. setListener must be called and arguments must hold UnlockListFragment.TOP_KEY before
 * the view is created and tapped.
 */
package com.garnevik.mobilephone.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.fragment.UnlockListFragment;

/**
 * 置顶 / 取消置顶菜单
 *
 */
public class QuickUnlockDialog extends DialogFragment {
	private QuickUnlockListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.popview, null);
		TextView onTopText = (TextView) v.findViewById(R.id.on_top_tv);
		TextView cancelTopText = (TextView) v
				.findViewById(R.id.cancel_top_tv);
		// Only 1 and 0 are handled: 1 shows the cancel option, 0 shows the on-top option, and any
		// other value leaves both at their layout visibility.
		int top = getArguments().getInt(UnlockListFragment.TOP_KEY);
		if (top == 1) { // 置顶
			onTopText.setVisibility(View.GONE);
			cancelTopText.setVisibility(View.VISIBLE);
		} else if (top == 0) { // 取消置顶
			onTopText.setVisibility(View.VISIBLE);
			cancelTopText.setVisibility(View.GONE);
		}
		onTopText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the listener runs, so the listener sees it already
				// dismissed.
				getDialog().dismiss();
				listener.onTopClick();
			}
		});
		cancelTopText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				listener.onCancelClick();
			}
		});

		// Drops the title bar; this runs inside onCreateView, before the dialog's content is
		// added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_Light);
		setCancelable(true);
		getDialog().getWindow().setBackgroundDrawableResource(R.color.grey_dark);
		return v;
	}

	public interface QuickUnlockListener {

		void onTopClick();

		void onCancelClick();
	}

	public void setListener(QuickUnlockListener listener) {
		this.listener = listener;
	}
}
