package com.arcsoft.genderestimation;

import java.util.List;

/**
 * Stand-in for the gender estimation engine (a native library that cannot be had here). It checks
 * its keys and inputs like the engine, but estimates nothing: an estimation adds no result, so the
 * caller keeps the gender as unknown.
 */
public class ASGE_FSDKEngine {
    private boolean initialised;

    public ASGE_FSDKError ASGE_FSDK_InitgGenderEngine(String appId, String key) {
        // Any two non-empty strings are accepted here, while the engine itself rejects a key that
        // does not belong to the app id.
        initialised = appId != null && !appId.isEmpty() && key != null && !key.isEmpty();
        return new ASGE_FSDKError(initialised ? 0 : 2);
    }

    public ASGE_FSDKError ASGE_FSDK_GetVersion(ASGE_FSDKVersion version) {
        version.setVersion("stand-in");
        return new ASGE_FSDKError(0);
    }

    public ASGE_FSDKError ASGE_FSDK_GenderEstimation_Image(byte[] data, int width, int height, int format,
                                                           List<ASGE_FSDKFace> faces, List<ASGE_FSDKGender> genders) {
        if (!initialised) return new ASGE_FSDKError(5);
        if (data == null || data.length < width * height || faces == null || genders == null) return new ASGE_FSDKError(2);
        return new ASGE_FSDKError(0);
    }

    public ASGE_FSDKError ASGE_FSDK_UninitGenderEngine() {
        initialised = false;
        return new ASGE_FSDKError(0);
    }
}
