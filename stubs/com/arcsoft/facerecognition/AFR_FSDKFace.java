package com.arcsoft.facerecognition;

import java.io.Serializable;

/**
 * Stand-in for the face feature of the face recognition engine (a native library that cannot be
 * had here). The app saves it to a file and uploads it, so it is serializable.
 */
public class AFR_FSDKFace implements Serializable {
    private static final long serialVersionUID = 1L;
    private byte[] featureData;

    public byte[] getFeatureData() {
        return featureData;
    }

    void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }
}
