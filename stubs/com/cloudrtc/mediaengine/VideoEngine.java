// Stand-in for the cloudrtc audio/video engine (native, not served). Plain: it keeps the state the
// SDK sets (channels, camera, observer) and moves no media.
package com.cloudrtc.mediaengine;

import android.hardware.Camera;
import android.view.SurfaceView;

public class VideoEngine {
    private SurfaceView remoteView;
    private SurfaceView localView;
    private boolean sending;
    private int cameraId;
    private int rotation;
    private int width;
    private int height;
    private int fps;
    private int bitrate;
    private VideoStreamObserver observer;

    public void StartReceiving(SurfaceView surfaceView) {
        remoteView = surfaceView;
    }

    public void StopReceiving() {
        remoteView = null;
    }

    public void StartSending(int cameraId, int rotation, SurfaceView surfaceView) {
        this.cameraId = cameraId;
        this.rotation = rotation;
        this.localView = surfaceView;
        sending = true;
    }

    public void StopSending() {
        sending = false;
        localView = null;
    }

    public void SetupVideoChannel(int height, int width, int fps, int bitrate) {
        this.height = height;
        this.width = width;
        this.fps = fps;
        this.bitrate = bitrate;
    }

    public void ChangeCaptureRotation(int rotation) {
        this.rotation = rotation;
    }

    public void ChangeCamera(int cameraId, int rotation, SurfaceView surfaceView) {
        this.cameraId = cameraId;
        this.rotation = rotation;
        this.localView = surfaceView;
    }

    /** The mounting angle of the camera, 0 when the device has no such camera. */
    public int GetCameraOrientation(int cameraId) {
        if (cameraId < 0 || cameraId >= Camera.getNumberOfCameras()) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    public void RegisterVideoStreamObserver(VideoStreamObserver observer) {
        this.observer = observer;
    }
}
