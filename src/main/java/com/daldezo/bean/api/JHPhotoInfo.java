package com.daldezo.bean.api;

/**
 * 呼叫抓拍照片
 */
public class JHPhotoInfo {

    private String date;    // 抓拍时间
    private String callAccounts;    // 呼叫账号
    private String url;    // 照片地址

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCallAccounts() {
        return callAccounts;
    }

    public void setCallAccounts(String callAccounts) {
        this.callAccounts = callAccounts;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
