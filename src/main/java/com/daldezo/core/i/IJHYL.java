package com.daldezo.core.i;

import com.daldezo.bean.api.db.Device;

import java.util.List;

/**
 * 门禁开锁服务：快捷开锁列表
 */
public interface IJHYL {
  /**
   * 设置设备是否快捷开锁
   * @param device 设备
   * @param unlockType 1：快捷开锁；0：取消
   */
  void setQuickUnlock(Device device, int unlockType);

  /**
   * 获取当前角色的快捷开锁列表
   */
  List<Device> getQuickUnlock();

  /**
   * 获取当前角色的所有开锁设备
   */
  List<Device> getAllUnlock();
}
