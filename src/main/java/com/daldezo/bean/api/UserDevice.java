package com.daldezo.bean.api;

/**
 * 用户可用设备
 */
public class UserDevice {

    private String accounts;    // 设备账号
    private String displayName;    // 显示名称

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
