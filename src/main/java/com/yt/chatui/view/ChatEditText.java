/*
 * An EditText that only adds the three standard view constructors, so it can be created from code
 * or from a layout, with or without a default style.
 */
package com.yt.chatui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 聊天输入框：表情以图片形式插入，删除键按表情整体删除由聊天界面处理。
 */
public class ChatEditText extends EditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
