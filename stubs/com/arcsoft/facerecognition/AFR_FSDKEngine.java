package com.arcsoft.facerecognition;

import android.graphics.Rect;

/**
 * Stand-in for the face recognition engine (a native library that cannot be had here). Its feature
 * is the brightness of the face rectangle of an NV21 frame, sampled on a 16 x 16 grid: the same
 * face in the same light gives the same feature.
 */
public class AFR_FSDKEngine {
    public static final int CP_PAF_NV21 = 2050;
    private static final int GRID = 16;
    private boolean initialised;

    public AFR_FSDKError AFR_FSDK_InitialEngine(String appId, String key) {
        // Any non-empty app id and key are accepted here, while the engine itself rejects a key
        // that does not belong to the app id.
        initialised = appId != null && !appId.isEmpty() && key != null && !key.isEmpty();
        return new AFR_FSDKError(initialised ? 0 : 2);
    }

    public AFR_FSDKError AFR_FSDK_GetVersion(AFR_FSDKVersion version) {
        version.setVersion("stand-in");
        return new AFR_FSDKError(0);
    }

    public AFR_FSDKError AFR_FSDK_ExtractFRFeature(byte[] data, int width, int height, int format, Rect face, int degree,
                                                   AFR_FSDKFace feature) {
        if (!initialised) return new AFR_FSDKError(5);
        if (format != CP_PAF_NV21 || data == null || data.length < width * height || face == null
                || face.isEmpty() || face.left < 0 || face.top < 0 || face.right > width || face.bottom > height) {
            return new AFR_FSDKError(2);
        }
        byte[] values = new byte[GRID * GRID];
        for (int row = 0; row < GRID; row++) {
            int y = face.top + row * face.height() / GRID;
            for (int column = 0; column < GRID; column++) {
                int x = face.left + column * face.width() / GRID;
                values[row * GRID + column] = data[y * width + x];
            }
        }
        feature.setFeatureData(values);
        return new AFR_FSDKError(0);
    }

    public AFR_FSDKError AFR_FSDK_UninitialEngine() {
        initialised = false;
        return new AFR_FSDKError(0);
    }
}
