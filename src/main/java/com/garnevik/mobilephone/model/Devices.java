/*
 * Serializable settings bundle for one device: its type, sip server and numbers, ip, web server,
 * encoding and network-adb flags, video size, version text and code, password and alias. It
 * declares no constructor, so a new instance holds null strings, 0 ints and false flags until the
 * setters fill it. Being Serializable, it can be put whole into an Intent extra or Bundle.
 */
package com.garnevik.mobilephone.model;

import java.io.Serializable;

public class Devices implements Serializable {
    /**
     * A plain int with no range checks; its meaning comes from the code that sets it.
     */
    private int type;

    private String sipServer;

    private  String  sipNum;

    private String callSipNum;

    private String  ip;

    private String webServer;//web服务器

    /**
     * Exposed through getIsHardEncoding and setIsHardEncoding rather than an is-prefixed getter,
     * so code looking for JavaBean boolean accessors would see a property named isHardEncoding.
     */
    private boolean  isHardEncoding;//是否硬件编码

    private  boolean  isNetworkAdb;//是否网络ABD

    private String videoSize;//视频大小

    private String  versionNumber;//设备版本号

    /**
     * Kept apart from versionNumber; nothing here keeps the text version and this code in step.
     */
    private int codeNumber;//版本码

    private String password;

    private String deviceAlias;//设备别名

    public String getSipNum() {
        return sipNum;
    }
    public void setSipNum(String sipNum) {
        this.sipNum = sipNum;
    }

    public String getCallSipNum() {
        return callSipNum;
    }

    public void setCallSipNum(String callSipNum) {
        this.callSipNum = callSipNum;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSipServer() {
        return sipServer;
    }

    public void setSipServer(String sipServer) {
        this.sipServer = sipServer;
    }

    public String getWebServer() {
        return webServer;
    }

    public void setWebServer(String webServer) {
        this.webServer = webServer;
    }

    public boolean getIsHardEncoding() {
        return isHardEncoding;
    }

    public void setIsHardEncoding(boolean hardEncoding) {
        isHardEncoding = hardEncoding;
    }

    public boolean getIsNetworkAdb() {
        return isNetworkAdb;
    }

    public void setIsNetworkAdb(boolean networkAdb) {
        isNetworkAdb = networkAdb;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }

    public int getCodeNumber() {
        return codeNumber;
    }

    public void setCodeNumber(int codeNumber) {
        this.codeNumber = codeNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDeviceAlias() {
        return deviceAlias;
    }

    public void setDeviceAlias(String deviceAlias) {
        this.deviceAlias = deviceAlias;
    }
}
