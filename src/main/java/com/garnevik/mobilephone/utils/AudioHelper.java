/*
 * Wraps the system AudioManager for call audio: switching between speaker and earpiece, muting the
 * microphone, and restoring the normal mode. getInstance lazily creates one shared instance under
 * a class lock, though the public constructor also allows separate ones. Each instance keeps its
 * own microphoneMuted flag, which is updated only by its own mute, unmute and reset calls.
 */
package com.garnevik.mobilephone.utils;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.garnevik.mobilephone.application.AppApplication;

public class AudioHelper {

    private static  AudioHelper instance = null;

    public static AudioHelper getInstance(){
        if(instance == null){
            synchronized (AudioHelper.class){
                if(instance == null){
                    instance = new AudioHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 是否静音
     */
    private boolean microphoneMuted = false;
    /**
     * 音频管理器
     */
    protected AudioManager audioManager;

    public AudioHelper(){
        // Obtained once from the application instance and reused by every method below.
        audioManager = (AudioManager) AppApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    public void enableSpeakerphone() {
        try {
            // 打开扬声器
            if (!audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(true);
            // 重新对齐audioManager模式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Both enableSpeakerphone and disableSpeakerphone end in MODE_IN_COMMUNICATION,
                // and the mode is set only on API 11 and later.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disableSpeakerphone() {
        try {
            if ( audioManager != null ) {
                // 关闭扬声器，切换回听筒
                if (audioManager.isSpeakerphoneOn())
                    audioManager.setSpeakerphoneOn(false);
                // 重新对齐audioManager模式
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void muteMicrophone() {
        // The flag reflects only calls made through this object, so mute changes made elsewhere
        // are not seen. When the flag already matches, muteMicrophone and unmuteMicrophone skip
        // the AudioManager call.
        if(!microphoneMuted) {
            audioManager.setMicrophoneMute(true);
            microphoneMuted = true;
        }
    }

    public void unmuteMicrophone() {
        if(microphoneMuted) {
            audioManager.setMicrophoneMute(false);
            microphoneMuted = false;
        }
    }

    public void resetAudioMode() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setMicrophoneMute(false);
        microphoneMuted = false;
    }

    public void setEarpieceMode() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }

    public void setSpeakerMode() {
        // Unlike setEarpieceMode, this uses the ringtone mode rather than the communication mode,
        // with the speaker turned on.
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        audioManager.setSpeakerphoneOn(true);
    }

    public int getRingerMode() {
        return audioManager.getRingerMode();
    }

    public boolean isMicrophoneMuted() {
        return microphoneMuted;
    }

    public boolean isSpeakerphoneOn() {
        return audioManager.isSpeakerphoneOn();
    }
}
