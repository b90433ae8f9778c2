/*
 * Mutable bean for one local snapshot photo: its file path, its time and the remote account. All
 * three are strings that stay null until set.
 */
package com.garnevik.mobilephone.model;

/**
 * 本地抓拍照片：文件路径、时间、对方账号
 */
public class PhotoDef {

    private String url;
    private String time;
    private String account;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
