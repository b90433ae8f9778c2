// Stand-in for the cloudrtc audio/video engine (native, not served). Plain: it keeps the state the
// SDK sets (channels, camera, observer) and moves no media.
package com.cloudrtc.mediaengine;

import android.content.Context;

public class MediaEngine {
    private final VideoEngine videoEngine;
    private final VoiceEngine voiceEngine = new VoiceEngine();

    public MediaEngine(Context context) {
        videoEngine = new VideoEngine();
    }

    public VideoEngine GetVideoEngine() {
        return videoEngine;
    }

    public VoiceEngine GetVoiceEngine() {
        return voiceEngine;
    }
}
