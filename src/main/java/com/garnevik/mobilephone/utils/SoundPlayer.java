/*
 * Plays short sounds from a SoundPool that mixes at most four streams on the notification stream.
 * load registers a raw resource, and play starts it at full volume and normal rate.
 */
package com.garnevik.mobilephone.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * 短提示音播放
 */
public class SoundPlayer {

    private Context context;
    private SoundPool soundPool;

    public SoundPlayer(Context context) {
        this.context = context.getApplicationContext();
        soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);
    }

    /**
     * 加载声音资源，返回播放用的声音 id（从 1 开始依次递增）
     */
    public int load(int resId, int priority) {
        return soundPool.load(context, resId, priority);
    }

    /**
     * @param soundId load 返回的声音 id
     * @param loop    重复次数，0 播放一次
     */
    public void play(int soundId, int loop) {
        // Loading is asynchronous, so a sound played right after load may not be heard yet; a loop
        // of -1 repeats until stopped.
        soundPool.play(soundId, 1.0f, 1.0f, 1, loop, 1.0f);
    }
}
