/*
 * Mutable message body for arming, disarming and query commands. The same type carries both the
 * request and the reply, which are told apart by state.
 */
package com.garnevik.mobilephone.model;

/**
 * 安防（布防、撤防、查询）消息的内容，发给室内机并由其回复
 */
public class SecurityAlarm {

    /**
     * 结果：1 成功，-1 失败；请求时为 0
     */
    private int state;
    private String cmdType;
    private String cameraId;

    /**
     * Leaves state at 0, the request value, and leaves both strings null.
     */
    public SecurityAlarm() {
    }

    public SecurityAlarm(int state, String cmdType, String cameraId) {
        this.state = state;
        this.cmdType = cmdType;
        this.cameraId = cameraId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
