/*
 * Runs a callback on the main thread again and again: start posts tick after the first delay, and
 * each tick reposts itself after period before calling onTick. The interval is therefore measured
 * from the start of one tick to the start of the next. The running flag and removeCallbacks
 * together let stop work even when it is called from inside onTick.
 */
package com.garnevik.mobilephone.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程上按固定间隔重复执行的计时器
 */
public class RepeatTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private long period;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that was already dequeued when stop ran sees running as false and does
            // nothing.
            if (!running) {
                return;
            }
            // 先排下一次，回调里可以调用 stop 取消
            handler.postDelayed(this, period);
            callback.onTick();
        }
    };

    public RepeatTimer(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param delay  首次执行前的等待毫秒数
     * @param period 间隔毫秒数
     */
    public void start(long delay, long period) {
        // Clearing first means a second start never leaves two tick chains running.
        stop();
        this.period = period;
        running = true;
        handler.postDelayed(tick, delay);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /**
     * 页面销毁时释放
     */
    public void release() {
        stop();
    }

    public interface Callback {
        void onTick();
    }
}
