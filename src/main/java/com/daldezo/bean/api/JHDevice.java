package com.daldezo.bean.api;

/**
 * 设备信息
 */
public class JHDevice {

    private String accounts;    // 设备账号
    private String displayName;    // 显示名称
    private int devicesType;    // 设备类型，见 AccountUtils.devicesType
    private String commName;    // 小区名称
    private String unitsInfo;    // 楼栋单元

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getDevicesType() {
        return devicesType;
    }

    public void setDevicesType(int devicesType) {
        this.devicesType = devicesType;
    }

    public String getCommName() {
        return commName;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public String getUnitsInfo() {
        return unitsInfo;
    }

    public void setUnitsInfo(String unitsInfo) {
        this.unitsInfo = unitsInfo;
    }
}
