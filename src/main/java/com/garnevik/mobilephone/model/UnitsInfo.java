/*
 * A plain in-memory description of a location, made up of area, section and building names, alias
 * names for the area and building, and numeric device, unit and room values plus a building type.
 * Nothing here is persisted or validated. Unset int fields read as 0 and unset strings read as
 * null, so a caller cannot tell a real 0 from a missing value.
 */
package com.garnevik.mobilephone.model;

public class UnitsInfo {
    private String buildingName;
    private String areaName;
    private int devNumber;
    private int unitNumber;
    private int roomNumber;
    private String sectionName;
    /**
     * Alias names are kept beside the primary names. Neither kind falls back to the other when one
     * is null.
     */
    private String areaAliasName;
    private String buildingAliasName;
    /**
     * buildingType is a bare int, and this class defines no set of allowed values for it.
     */
    private int buildingType;

    public int getBuildingType() {
        return buildingType;
    }

    public void setBuildingType(int buildingType) {
        this.buildingType = buildingType;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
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

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public int getDevNumber() {
        return devNumber;
    }

    public void setDevNumber(int devNumber) {
        this.devNumber = devNumber;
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

    /**
     * Omits buildingAliasName and buildingType. Two objects that differ only in those fields print
     * identically, which matters when reading logs.
     */
    @Override
    public String toString() {
        return "UnitsInfo{" +
                "buildingName='" + buildingName + '\'' +
                ", areaName='" + areaName + '\'' +
                ", devNumber=" + devNumber +
                ", sectionName='" + sectionName + '\'' +
                ", areaAliasName='" + areaAliasName + '\'' +
                ", unitNumber=" + unitNumber +
                ", roomNumber=" + roomNumber +
                '}';
    }
}
