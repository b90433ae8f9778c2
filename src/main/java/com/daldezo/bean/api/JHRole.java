/*
 * Holds one property role of a user: the community, the room binding and the aliases that describe
 * it, plus optional manager permissions in attachInfo. Besides plain accessors, it offers toString
 * for logging and getCallInfo, which builds the room label shown during a call.
 */
package com.daldezo.bean.api;

/**
 * 用户的物业角色
 */
public class JHRole {

    private int id;                 // 物业角色id
    private String userType;        // 角色类型
    private String commCode;        // 该住户所关联的小区id
    private String commName;        // 小区名称
    /**
     * getCallInfo reads the characters at indices 8 to 11 of this value.
     */
    private String bindingRoom;     // 绑定的房产
    private int applyType;
    private int isDefaultRole;      // 是否默认角色
    private int commSoftVersion;    // 小区版本
    private String areaAliasName;   // 小区分区名称
    /**
     * Appended directly after areaAliasName in getCallInfo, with no separator.
     */
    private String buildingAliasName;
    private String ownerCode;
    /**
     * May be null; toString then prints null in its place.
     */
    private ManagerAttach attachInfo;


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

    public ManagerAttach getAttachInfo() {
        return attachInfo;
    }

    public void setAttachInfo(ManagerAttach attachInfo) {
        this.attachInfo = attachInfo;
    }

    @Override
    public String toString() {
        // The branch avoids calling toString on a null attachInfo, and the else branch prints the
        // same fields with attachInfo shown as null.
        if (attachInfo != null) {
            return "JHRole{" +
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
                    ", attachInfo=" + attachInfo.toString() +
                    '}';
        } else {
            return "JHRole{" +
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
                    ", attachInfo=" + null +
                    '}';
        }
    }

    /**
     * 呼叫时展示的房间信息：小区_分区栋号单元房号
     */
    public String getCallInfo() {
        StringBuffer result = new StringBuffer();
        // Joins the community name, an underscore, the area alias, the building alias, four
        // characters of the room binding and the 房 suffix; null parts append as the text null. For
        // example, commName C, areaAliasName A, buildingAliasName B and a bindingRoom with 0302 at
        // indices 8 to 11 give C_AB0302房.
        result.append(this.commName).append("_")
                .append(this.areaAliasName).append(this.buildingAliasName)
                .append(this.bindingRoom.substring(8, 12)).append("房");
        return result.toString();
    }
}
