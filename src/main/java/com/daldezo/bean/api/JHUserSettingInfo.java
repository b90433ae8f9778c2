package com.daldezo.bean.api;

/**
 * 用户设置
 */
public class JHUserSettingInfo {

    private boolean onlyWifiVideo;    // 仅wifi下查看视频

    public boolean isOnlyWifiVideo() {
        return onlyWifiVideo;
    }

    public void setOnlyWifiVideo(boolean onlyWifiVideo) {
        this.onlyWifiVideo = onlyWifiVideo;
    }
}
