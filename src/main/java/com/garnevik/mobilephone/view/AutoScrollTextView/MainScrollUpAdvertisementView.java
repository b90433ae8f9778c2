/*
 * A TextSwitcher that cycles through a list of texts on a main-thread Handler. setData shows the
 * first text without animation, startAutoScroll posts scrollTask, and each run slides in the next
 * text and reposts itself. The scrolling flag records that scrolling was started, so removing the
 * task on detach and reposting it on attach keeps one loop alive only while the view is on screen.
 */
package com.garnevik.mobilephone.view.AutoScrollTextView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 向上轮播的单行文字：每隔setTimer给出的时间换下一条，点击时交出当前条的序号。
 */
public class MainScrollUpAdvertisementView extends TextSwitcher {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Advertisement> data = new ArrayList<Advertisement>();
    private OnItemClickListener listener;
    /**
     * The delay in milliseconds between changes. It is read at every repost, so setTimer affects
     * the next change scheduled after it, not one already posted.
     */
    private long timer = 3000;
    private int currentIndex;
    private float textSize = 14;
    private boolean scrolling;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                // Wraps around: with three items the index goes 0, 1, 2, 0.
                currentIndex = (currentIndex + 1) % data.size();
                setText(data.get(currentIndex).text);
            }
            // Reposts even with zero or one item, so the texts start changing by themselves once
            // setData supplies more than one.
            handler.postDelayed(this, timer);
        }
    };

    public MainScrollUpAdvertisementView(Context context) {
        this(context, null);
    }

    public MainScrollUpAdvertisementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher builds its two child views through this factory right away, using textSize
        // as it is at that moment; setTextSize updates those children later.
        setFactory(() -> {
            TextView textView = new TextView(getContext());
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setTextColor(0xFF333333);
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return textView;
        });
        // The incoming text rises from one view height below, and the outgoing text leaves upward
        // by one height, each over 500 ms.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
        setOnClickListener(v -> {
            // The size check keeps a click on an empty list from reporting index 0.
            if (listener != null && currentIndex < data.size()) {
                listener.onItemClick(currentIndex);
            }
        });
    }

    public void setData(List<Advertisement> data) {
        this.data = data;
        currentIndex = 0;
        // setCurrentText changes the text without running the slide animations; data must not be
        // null.
        setCurrentText(data.isEmpty() ? "" : data.get(0).text);
    }

    public void setTextSize(float size) {
        textSize = size;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public void startAutoScroll() {
        // Removing the task first keeps repeated calls from starting a second loop.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, timer);
        scrolling = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The ticker stops with its row and starts again when the row comes back.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
