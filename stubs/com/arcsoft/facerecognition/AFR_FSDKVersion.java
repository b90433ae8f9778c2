package com.arcsoft.facerecognition;

/**
 * Stand-in for the face engine's version holder (face recognition, a native library that cannot be had here).
 */
public class AFR_FSDKVersion {
    private String version;

    @Override
    public String toString() {
        return version;
    }

    void setVersion(String version) {
        this.version = version;
    }
}
