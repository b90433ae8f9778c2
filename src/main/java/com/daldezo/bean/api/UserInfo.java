/*
 * Carries a user's community, room binding and role data, plus a device list and the manager
 * attachment kept as text. The constructors fill subsets of the fields; the rest are set through
 * the plain accessors, and toString lists every field for logging.
 */
package com.daldezo.bean.api;

import java.util.List;

public class UserInfo {
    private String userType;
    private String commCode;
    private String commName;
    private String bindingRoom;
    private String areaAliasName;
    private String ownerCode;       // 物业业主ID
    private String buildingAliasName;   // 例如1栋1单元
    /**
     * Kept as raw text rather than as a parsed object; toString prints it without the quotes used
     * for the other strings.
     */
    private String managerAttach;
    private int applyType;
    /**
     * Defaults to 0; only the seven-argument constructor and the setter assign it.
     */
    private int commSoftVersion;
    private List<UserDevice> devicesList;  // 用户设备

    /**
     * Leaves every field at its default: null for references and 0 for applyType and
     * commSoftVersion.
     */
    public UserInfo() {
    }

    /**
     * role is stored as userType; areaAliasName, commSoftVersion, ownerCode, buildingAliasName,
     * managerAttach and devicesList stay at their defaults.
     */
    public UserInfo(int applyType, String bindingRoom, String commCode, String commName, String role) {
        this.userType = role;
        this.commCode = commCode;
        this.commName = commName;
        this.bindingRoom = bindingRoom;
        this.applyType = applyType;
    }

    /**
     * Same as the five-argument constructor, plus commPart stored as areaAliasName and version as
     * commSoftVersion; ownerCode, buildingAliasName, managerAttach and devicesList still stay
     * unset.
     */
    public UserInfo(int applyType, String bindingRoom, String commCode, String commName, String role, String commPart, int version) {
        this.userType = role;
        this.commCode = commCode;
        this.commName = commName;
        this.bindingRoom = bindingRoom;
        this.applyType = applyType;
        this.areaAliasName = commPart;
        this.commSoftVersion = version;
    }

    public String getAreaAliasName() {
        return areaAliasName;
    }

    public void setAreaAliasName(String areaAliasName) {
        this.areaAliasName = areaAliasName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCommCode() {
        return commCode;
    }

    public void setCommCode(String commCode) {
        this.commCode = commCode;
    }

    public String getCommName() {
        return commName;
    }

    public void setCommName(String commName) {
        this.commName = commName;
    }

    public String getBindingRoom() {
        return bindingRoom;
    }

    public void setBindingRoom(String bindingRoom) {
        this.bindingRoom = bindingRoom;
    }

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public List<UserDevice> getDevicesList() {
        return devicesList;
    }

    public void setDevicesList(List<UserDevice> devicesList) {
        this.devicesList = devicesList;
    }

    public int getCommSoftVersion() {
        return commSoftVersion;
    }

    public void setCommSoftVersion(int commSoftVersion) {
        this.commSoftVersion = commSoftVersion;
    }

    public String getBuildingAliasName() {
        return buildingAliasName;
    }

    public void setBuildingAliasName(String buildingAliasName) {
        this.buildingAliasName = buildingAliasName;
    }

    public String getManagerAttach() {
        return managerAttach;
    }

    public void setManagerAttach(String managerAttach) {
        this.managerAttach = managerAttach;
    }

    @Override
    public String toString() {
        // devicesList joins through string concatenation, so a null list prints as null and a set
        // list uses List's toString, which calls each UserDevice's toString.
        return "UserInfo{" +
                "commSoftVersion=" + commSoftVersion +
                ", areaAliasName='" + areaAliasName + '\'' +
                ", userType='" + userType + '\'' +
                ", commCode='" + commCode + '\'' +
                ", commName='" + commName + '\'' +
                ", bindingRoom='" + bindingRoom + '\'' +
                ", applyType=" + applyType +
                ", ownerCode='" + ownerCode + '\'' +
                ", buildingAliasName='" + buildingAliasName + '\'' +
                ", devicesList=" + devicesList +
                ", managerAttach=" + managerAttach +
                '}';
    }
}
