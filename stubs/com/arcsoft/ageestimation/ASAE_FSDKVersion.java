package com.arcsoft.ageestimation;

/**
 * Stand-in for the face engine's version holder (age estimation, a native library that cannot be had here).
 */
public class ASAE_FSDKVersion {
    private String version;

    @Override
    public String toString() {
        return version;
    }

    void setVersion(String version) {
        this.version = version;
    }
}
