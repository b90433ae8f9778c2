package com.arcsoft.facerecognition;

/**
 * Stand-in for the face engine's result code (face recognition, a native library that cannot be had here):
 * 0 is success.
 */
public class AFR_FSDKError {
    private int code;

    public AFR_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
