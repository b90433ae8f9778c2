package com.daldezo.bean.api;

/**
 * 楼栋房间信息
 */
public class JHBuildingInfo {

    private String buildingNumber;    // 楼栋号
    private String unitNumber;    // 单元号
    private String roomNumber;    // 房间号
    private String areaAliasName;    // 分区别名
    private String buildingAliasName;    // 楼栋别名

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public String getUnitNumber() {
        return unitNumber;
    }

    public void setUnitNumber(String unitNumber) {
        this.unitNumber = unitNumber;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getAreaAliasName() {
        return areaAliasName;
    }

    public void setAreaAliasName(String areaAliasName) {
        this.areaAliasName = areaAliasName;
    }

    public String getBuildingAliasName() {
        return buildingAliasName;
    }

    public void setBuildingAliasName(String buildingAliasName) {
        this.buildingAliasName = buildingAliasName;
    }
}
