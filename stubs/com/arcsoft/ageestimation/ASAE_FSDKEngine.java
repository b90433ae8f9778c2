package com.arcsoft.ageestimation;

import java.util.List;

/**
 * Stand-in for the age estimation engine (a native library that cannot be had here). It checks its
 * keys and inputs like the engine, but estimates nothing: an estimation adds no result, so the
 * caller keeps its default age.
 */
public class ASAE_FSDKEngine {
    private boolean initialised;

    public ASAE_FSDKError ASAE_FSDK_InitAgeEngine(String appId, String key) {
        // Any two non-empty strings are accepted here, while the engine itself rejects a key that
        // does not belong to the app id.
        initialised = appId != null && !appId.isEmpty() && key != null && !key.isEmpty();
        return new ASAE_FSDKError(initialised ? 0 : 2);
    }

    public ASAE_FSDKError ASAE_FSDK_GetVersion(ASAE_FSDKVersion version) {
        version.setVersion("stand-in");
        return new ASAE_FSDKError(0);
    }

    public ASAE_FSDKError ASAE_FSDK_AgeEstimation_Image(byte[] data, int width, int height, int format,
                                                        List<ASAE_FSDKFace> faces, List<ASAE_FSDKAge> ages) {
        if (!initialised) return new ASAE_FSDKError(5);
        if (data == null || data.length < width * height || faces == null || ages == null) return new ASAE_FSDKError(2);
        return new ASAE_FSDKError(0);
    }

    public ASAE_FSDKError ASAE_FSDK_UninitAgeEngine() {
        initialised = false;
        return new ASAE_FSDKError(0);
    }
}
