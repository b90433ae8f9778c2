/*
 * Holds one row of the building_info table. The annotations map each field to a named column, with
 * the int id marked as the key column _id. Room location data is kept as plain strings (building,
 * unit and room numbers plus two alias names), and nothing here checks or converts it. The getters
 * and setters only read and write the fields, and toString prints every field for logging.
 */
package com.daldezo.bean.api.db;

import com.daldezo.api.db.annotation.Column;
import com.daldezo.api.db.annotation.Id;
import com.daldezo.api.db.annotation.Table;

/**
 * 楼栋房间信息
 */
@Table(name = "building_info")
public class BuildingInfo {

    @Id
    @Column(name = "_id")
    private int id;

    /**
     * Each column name is spelled out as its own literal string. Editing that string changes what
     * the annotation names; renaming the Java field does not.
     */
    @Column(name = "binding_room")
    private String bindingRoom;

    @Column(name = "building_number")
    private String buildingNumber;

    @Column(name = "unit_number")
    private String unitNumber;


    @Column(name = "room_number")
    private String roomNumber;

    @Column(name = "area_aliasname")
    private String areaAliasName;

    @Column(name = "building_aliasname")
    private String buildingAliasName;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBindingRoom() {
        return bindingRoom;
    }

    public void setBindingRoom(String bindingRoom) {
        this.bindingRoom = bindingRoom;
    }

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

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null one prints as null, so an empty
        // value and a missing value can be told apart in logs.
        return "BuildingInfo{" +
                "id=" + id +
                ", bindingRoom='" + bindingRoom + '\'' +
                ", buildingNumber='" + buildingNumber + '\'' +
                ", unitNumber='" + unitNumber + '\'' +
                ", roomNumber='" + roomNumber + '\'' +
                ", areaAliasName='" + areaAliasName + '\'' +
                ", buildingAliasName='" + buildingAliasName + '\'' +
                '}';
    }
}
