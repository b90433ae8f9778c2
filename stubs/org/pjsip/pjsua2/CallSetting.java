// Stand-in for the pjsua2 SIP stack (native, not served): see Endpoint.
package org.pjsip.pjsua2;

public class CallSetting {
    private long audioCount = 1;
    private long videoCount = 1;

    public void setAudioCount(long audioCount) {
        this.audioCount = audioCount;
    }

    public long getAudioCount() {
        return audioCount;
    }

    public void setVideoCount(long videoCount) {
        this.videoCount = videoCount;
    }

    public long getVideoCount() {
        return videoCount;
    }
}
