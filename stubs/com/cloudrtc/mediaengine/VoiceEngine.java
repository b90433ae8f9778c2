// Stand-in for the cloudrtc audio/video engine (native, not served). Plain: it keeps the state the
// SDK sets (channels, camera, observer) and moves no media.
package com.cloudrtc.mediaengine;

public class VoiceEngine {
    private boolean receiving;
    private boolean sending;

    public void StartReceiving() {
        receiving = true;
    }

    public void StartSending() {
        sending = true;
    }

    public void StopReceiving() {
        receiving = false;
    }

    public void StopSending() {
        sending = false;
    }
}
