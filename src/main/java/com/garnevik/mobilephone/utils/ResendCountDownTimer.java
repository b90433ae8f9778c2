/*
 * Runs a countdown on a TextView. Each tick shows the whole seconds left, disables clicks,
 * switches to the pressed background and colours the first two characters red. onFinish restores
 * the text, clickability and normal background.
 */
package com.garnevik.mobilephone.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.appcore.R;

/**
 * 重新获取密码的倒计时，期间按钮不可点击
 */
public class ResendCountDownTimer extends CountDownTimer {

    private TextView textView;
    Context context;

    public ResendCountDownTimer(Context context,TextView textView,long millisInFuture,long countDownInterval){
        super(millisInFuture,countDownInterval);
        this.textView = textView;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 59999 ms shows 59.
        textView.setText(millisUntilFinished / 1000 + "秒后重新发送");
        textView.setClickable(false);
        textView.setBackgroundResource(R.drawable.bg_password_creat_press);
        SpannableString span = new SpannableString(textView.getText().toString());
        // Covers characters 0 and 1, which are both digits only from 10 seconds up; at 9 seconds
        // the red span takes the digit and the next character.
        span.setSpan(new ForegroundColorSpan(Color.RED), 0,2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取密码");
        textView.setClickable(true);
        textView.setBackgroundResource(R.drawable.bg_password_creat_normal);
    }
}
