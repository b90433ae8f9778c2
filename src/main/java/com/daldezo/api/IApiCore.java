/*
 * Declares the operations of the API layer for accounts, owners, communities, settings, devices
 * and user roles. Methods that take a JHCallback deliver their result through it, while the
 * building, device, unlock and role queries return their lists directly. getVisistorPassword does
 * both, returning a String and also taking a callback.
 */
package com.daldezo.api;

import com.daldezo.bean.api.JHBuildingInfo;
import com.daldezo.bean.api.JHCommInfo;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.bean.api.JHOwnerInfo;
import com.daldezo.bean.api.JHPhotoInfo;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.api.JHUnitsInfo;
import com.daldezo.bean.api.JHUserSettingInfo;
import com.daldezo.bean.api.db.Device;
import com.daldezo.core.callback.JHCallback;

import java.util.List;

public interface IApiCore {
    void registeredAccount(String userName, String password, JHCallback<String> callback);

    void registeredOwner(JHOwnerInfo jhOwnerInfo, JHCallback<String> callback);

    void authorizeOwner(String name, String phone, JHCallback<String> callback);

    void syncAccountInfo(JHCallback<String> callback);

    void getCommByCity(String cityCode, JHCallback<List<JHCommInfo>> callback);

    void getCallPhotoList(int typeNumber, JHCallback<List<JHPhotoInfo>> callback);

    /**
     * The type argument is passed through alongside both passwords, and the result arrives as a
     * String in the callback.
     */
    void modifyPassword(String oldPassword, String newPassword, String type, JHCallback<String> callback);

    void getSettingInfo(JHCallback<JHUserSettingInfo> callback);

    void retrievePassword(String userName,String password, JHCallback<String> callback);

    void setDonotDisturb(boolean state, JHCallback<String> callback);

    void getUnitsInfo(String commId, JHCallback<List<JHUnitsInfo>> callback);

    /***
     * 获取访客密码
     * @param startTime
     * @param endTime
     * @param callback
     */
    String getVisistorPassword(long startTime, long endTime, JHCallback<String> callback);

    /**
     * Returns synchronously, with no callback.
     */
    List<JHBuildingInfo> getBuildingInfo();

    /**
     * 获取非独占设备列表
     */
    List<JHDevice> getDevices();

    /**
     * 获取管理员设备列表
     */
    List<JHDevice> getManagerDevices();

    /**
     * 获取所有设备列表  用于设置界面显示
     */
    List<JHDevice> getAllDevices();

    /**
     * 获取快捷开锁列表 用于为首页开锁
     */
    List<Device> getQuickUnlock();

    /**
     * 获取所有开锁  用于设置快捷开锁优先级
     */
    List<Device> getAllUnlock();


    /**
     * Takes the device and its previous position in the quick unlock list, to reorder that list.
     */
    void setQuickUnlock(Device device,int oldPosition);

    /**
     * 切换当前角色
     */
    int setCurrentRole(JHRole jhRole);

    /**
     * 获取当前角色
     */
    JHRole getCurrentRole();


    /**
     * 获取所有用户角色
     */
    List<JHRole> getAllRole();


}
