/*
 * Holds a PowerManager wake lock that wakes the device and keeps the screen dimly on, and so the
 * CPU running, from acquire() until release().
 */
package com.garnevik.mobilephone.manage;

import android.content.Context;
import android.os.PowerManager;

/**
 * <p>Description:cpu管理类，使用后保持cpu不待机</p>
 */
public class CpuWakeLock {

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    public CpuWakeLock(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public void acquire() {
        wakeLock = powerManager.newWakeLock((PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK),
                "MAINTAIN_CPU");
        wakeLock.acquire();
    }

    public void release() {
        if (wakeLock != null) {
            wakeLock.release();
            // Clearing the field makes a repeated release() do nothing.
            wakeLock = null;
        }
    }
}
