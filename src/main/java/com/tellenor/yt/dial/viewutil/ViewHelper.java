/*
 * Small view helpers that tolerate null: they set text only when both view and value exist, colour
 * the first match inside a string, and change visibility only when it differs.
 */
package com.tellenor.yt.dial.viewutil;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class ViewHelper {

	/**
	 * 设置文本
	 */
	public static void setTextIfPresent(TextView textView, String value) {
		// A null value leaves the current text in place rather than clearing it.
		if (textView == null || value == null) {
			return;
		}
		textView.setText(value);
	}

	/**
	 * 显示高亮文本
	 */
	public static void setHighlightedText(TextView nameTv, String content,
			String matchedText) {
		if (nameTv == null || content == null || matchedText == null) {
			return;
		}

		// Only the first occurrence is highlighted, so "aba" with match "a" colours only index 0.
		int idx = content.indexOf(matchedText);
		if (idx < 0) {
			nameTv.setText(content);
		} else {
			// For example, content "13800" with match "380" gives idx 1 and end 4, so the result
			// is "1", then a coloured "380", then "0".
			int end = idx + matchedText.length();
			// Text goes through Html.fromHtml, so any markup characters in content are read as
			// HTML, not shown literally.
			String src = content.substring(0, idx)
					+ "<font color=#00BFFF >"
					+ content.substring(idx, end)
					+ "</font>"
					+ content.substring(end, content.length());
			nameTv.setText(Html.fromHtml(src));
		}
	}

	public static void showView(View view) {
		if (view == null) {
			return;
		}

		// Visibility is set only on change, which avoids redundant layout requests.
		if (View.VISIBLE != view.getVisibility()) {
			view.setVisibility(View.VISIBLE);
		}
	}

	public static void hideView(View view) {
		if (view == null) {
			return;
		}

		// Uses GONE rather than INVISIBLE, so the view also gives up its layout space.
		if (View.GONE != view.getVisibility()) {
			view.setVisibility(View.GONE);
		}
	}

}
