package com.daldezo.bean.api;

/**
 * 业主认证信息
 */
public class JHOwnerInfo {

    private String ownerName;    // 业主姓名
    private String commCode;    // 小区编号
    private String ownerMob;    // 手机号
    private String areaCode;    // 分区
    private String buildingCode;    // 楼栋
    private String roomCode;    // 房间

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getCommCode() {
        return commCode;
    }

    public void setCommCode(String commCode) {
        this.commCode = commCode;
    }

    public String getOwnerMob() {
        return ownerMob;
    }

    public void setOwnerMob(String ownerMob) {
        this.ownerMob = ownerMob;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }
}
