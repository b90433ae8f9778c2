/*
 * Holds one row of the role table: the annotated fields map to the named columns, with the int id
 * as the key column _id, and plain getters and setters read and write them. The int fields
 * (applyType, isDefaultRole, commSoftVersion) read 0 until set, while the string fields read null.
 * attachInfo carries extra data in memory only and is also left out of toString.
 */
package com.daldezo.bean.api.db;

import com.daldezo.api.db.annotation.Column;
import com.daldezo.api.db.annotation.Id;
import com.daldezo.api.db.annotation.Table;

/**
 * Column names are spelled out per field and mix cases, such as comm_SoftVersion and
 * area_aliasName here against building_aliasname. An edit to one of these strings changes what the
 * annotation names, not the Java field.
 */
@Table(name = "role")
public class Role {

    @Id
    @Column(name = "_id")
    private int id;

    @Column(name = "user_type")
    private String userType;

    @Column(name = "comm_code")
    private String commCode;

    @Column(name = "comm_name")
    private String commName;

    @Column(name = "binding_room")
    private String bindingRoom;

    @Column(name = "apply_type")
    private int applyType;

    /**
     * Stored as an int rather than a boolean, and nothing in this class checks which values it
     * takes.
     */
    @Column(name = "is_default_role")
    private int isDefaultRole;

    @Column(name = "comm_SoftVersion")
    private int commSoftVersion;

    @Column(name = "area_aliasName")
    private String areaAliasName;

    @Column(name = "owner_code")
    private String ownerCode;

    @Column(name = "building_aliasname")
    private String buildingAliasName;

    //未映射到数据库列
    private String attachInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public int getIsDefaultRole() {
        return isDefaultRole;
    }

    public void setIsDefaultRole(int isDefaultRole) {
        this.isDefaultRole = isDefaultRole;
    }

    public int getCommSoftVersion() {
        return commSoftVersion;
    }

    public void setCommSoftVersion(int commSoftVersion) {
        this.commSoftVersion = commSoftVersion;
    }

    public String getAreaAliasName() {
        return areaAliasName;
    }

    public void setAreaAliasName(String areaAliasName) {
        this.areaAliasName = areaAliasName;
    }

    public String getOwnerCode() {
        return ownerCode;
    }

    public void setOwnerCode(String ownerCode) {
        this.ownerCode = ownerCode;
    }

    public String getBuildingAliasName() {
        return buildingAliasName;
    }

    public void setBuildingAliasName(String buildingAliasName) {
        this.buildingAliasName = buildingAliasName;
    }

    public String getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(String attachInfo) {
        this.attachInfo = attachInfo;
    }

    @Override
    public String toString() {
        // Prints every field except attachInfo, and ownerCode comes after buildingAliasName rather
        // than in declaration order.
        return "Role{" +
                "id=" + id +
                ", userType='" + userType + '\'' +
                ", commCode='" + commCode + '\'' +
                ", commName='" + commName + '\'' +
                ", bindingRoom='" + bindingRoom + '\'' +
                ", applyType=" + applyType +
                ", isDefaultRole=" + isDefaultRole +
                ", commSoftVersion=" + commSoftVersion +
                ", areaAliasName='" + areaAliasName + '\'' +
                ", buildingAliasName='" + buildingAliasName + '\'' +
                ", ownerCode='" + ownerCode + '\'' +
                '}';
    }
}
