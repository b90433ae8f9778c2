/*
 * Mutable bean for one drop-down option. displayText is what is shown and value is what a
 * selection yields, while buildingType, unitNumber and roomNumber describe a building entry.
 */
package com.garnevik.mobilephone.model;

/**
 * 下拉列表的一项：显示文字和取值，楼栋另带类型、单元数、房间数
 */
public class DropDownInfo {

    private String displayText;
    private String value;
    /**
     * The three int fields stay 0 on entries that never set them, such as options that are not
     * buildings.
     */
    private int buildingType;
    private int unitNumber;
    private int roomNumber;

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getBuildingType() {
        return buildingType;
    }

    public void setBuildingType(int buildingType) {
        this.buildingType = buildingType;
    }

    public int getUnitNumber() {
        return unitNumber;
    }

    public void setUnitNumber(int unitNumber) {
        this.unitNumber = unitNumber;
    }

    public int getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(int roomNumber) {
        this.roomNumber = roomNumber;
    }
}
