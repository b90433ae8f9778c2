package com.daldezo.core.i;

/**
 * 设置服务：免打扰、仅wifi下查看视频
 */
public interface ISettingService {
  /**
   * 设置免打扰，重新注册后生效
   * @param donotDisturb 是否免打扰
   */
  void setDonotDisturb(boolean donotDisturb);

  /**
   * 设置仅在wifi下查看视频
   * @param onlyWifiVideo 是否仅wifi
   */
  void setOnlyWifiVideo(boolean onlyWifiVideo);
}
