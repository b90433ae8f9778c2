/*
 * ScrollView that reports every change of its scroll position to one listener, passing itself
 * together with the new and old offsets.
 */
package com.garnevik.mobilephone.view.ObserVableScrollView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时把位置变化交给监听器的ScrollView（首页标题栏随滚动渐变）。
 */
public class ObservableScrollView extends ScrollView {

    private OnObservableScrollChangeListener listener;

    /**
     * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt the previous
     * ones, exactly as ScrollView hands them to onScrollChanged.
     */
    public interface OnObservableScrollChangeListener {
        void onObservableScrollChange(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnObservableScrollChangeListener(OnObservableScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The super call runs first, so the view's own scroll handling is finished before the
        // listener sees the offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onObservableScrollChange(this, l, t, oldl, oldt);
        }
    }
}
