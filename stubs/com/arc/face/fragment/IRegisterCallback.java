package com.arc.face.fragment;

import com.arc.face.bean.SDKFaceInfo;

/**
 * Stand-in for the face module's capture callback (see RegisterFragment).
 */
public interface IRegisterCallback {
    /** A face was photographed. */
    void photographCallback(SDKFaceInfo faceInfo);

    /** How clearly the face of the current frame was seen, 0 to 1. */
    void scoreCallback(float score);
}
