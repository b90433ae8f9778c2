package com.daldezo.bean.api;

/**
 * 小区信息
 */
public class JHCommInfo {

    private String commCode;    // 小区编号
    private String commName;    // 小区名称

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
}
