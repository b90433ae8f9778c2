/*
 * Mutable bean for the account's username, avatar URL and nickname. The same type is used both for
 * the fetched account and for an update, and fields stay null until set.
 */
package com.garnevik.mobilephone.model;

/**
 * 账户信息（getAccountInfo 返回，updateAccountInfo 提交）
 */
public class UserAccountInfo {

    private String username;
    private String headpicUrl;
    private String nickName;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadpicUrl() {
        return headpicUrl;
    }

    public void setHeadpicUrl(String headpicUrl) {
        this.headpicUrl = headpicUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
