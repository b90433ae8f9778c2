package com.arcsoft.ageestimation;

/**
 * Stand-in for the face engine's result code (age estimation, a native library that cannot be had here):
 * 0 is success.
 */
public class ASAE_FSDKError {
    private int code;

    public ASAE_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
