package com.arcsoft.genderestimation;

/**
 * Stand-in for the face engine's result code (gender estimation, a native library that cannot be had here):
 * 0 is success.
 */
public class ASGE_FSDKError {
    private int code;

    public ASGE_FSDKError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
