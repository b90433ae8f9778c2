// Stand-in for the cloudrtc audio/video engine (native, not served). Plain: it keeps the state the
// SDK sets (channels, camera, observer) and moves no media.
package com.cloudrtc.mediaengine;

public interface VideoStreamObserver {
    void OnVideoFrameSizeChanged(int packetSsrc, int width, int height);

    void OnOutgoingRate(int channel, int framerate, int bitrate);

    void OnIncomingRate(int channel, int framerate, int bitrate);
}
