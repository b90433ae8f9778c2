package com.arcsoft.genderestimation;

/**
 * Stand-in for the face engine's version holder (gender estimation, a native library that cannot be had here).
 */
public class ASGE_FSDKVersion {
    private String version;

    @Override
    public String toString() {
        return version;
    }

    void setVersion(String version) {
        this.version = version;
    }
}
