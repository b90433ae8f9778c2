/*
 * Plays the system default ringtone through one shared instance whose start and stop are
 * synchronized. start does nothing while a ringtone is still playing, and every other start looks
 * up the default ringtone again.
 */
package com.garnevik.mobilephone.utils;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.garnevik.mobilephone.application.AppApplication;

/**
 * 来电铃声，循环播放系统默认铃声
 */
public class RingtonePlayer {

    private static RingtonePlayer instance = null;

    private Ringtone ringtone;

    public static RingtonePlayer getInstance() {
        if (instance == null) {
            synchronized (RingtonePlayer.class) {
                if (instance == null) {
                    instance = new RingtonePlayer();
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (ringtone != null && ringtone.isPlaying()) {
            return;
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(AppApplication.getAppContext(), uri);
        // When no ringtone can be resolved for the default URI, the player stays silent.
        if (ringtone == null) {
            return;
        }
        // setLooping exists only from Android P; on older versions the ringtone plays once and
        // then isPlaying turns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ringtone.setLooping(true);
        }
        ringtone.play();
    }

    public synchronized void stop() {
        if (ringtone != null) {
            ringtone.stop();
            // Dropping the reference makes the next start build a fresh Ringtone.
            ringtone = null;
        }
    }
}
