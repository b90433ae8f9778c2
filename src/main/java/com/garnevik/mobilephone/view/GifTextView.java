/*
 * TextView for chat text whose content is set through setEmojiText, which passes the raw string to
 * MessageListAdapter.buildEmojiText and shows the result as spannable text.
 */
package com.garnevik.mobilephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garnevik.mobilephone.adapter.MessageListAdapter;

/**
 * 聊天内容文本：文本中的表情编码（f000…f107）显示为表情图片。
 */
public class GifTextView extends TextView {

	public GifTextView(Context context) {
		super(context);
	}

	public GifTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEmojiText(String text) {
		// The codes are turned into image spans the same way as in the message list.
		setText(MessageListAdapter.buildEmojiText(getContext(), text), BufferType.SPANNABLE);
	}
}
