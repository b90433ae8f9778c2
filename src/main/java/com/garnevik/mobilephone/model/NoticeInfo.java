/*
 * Mutable bean for one notice, holding code, titile, context and createTime. All four are strings
 * and stay null until they are set.
 */
package com.garnevik.mobilephone.model;

/**
 * getUpdatedData 返回的一条通知
 */
public class NoticeInfo {

    private String noticeCode;
    /**
     * The getter and setter names follow the field spelling titile, so renaming the field renames
     * them too.
     */
    private String titile;
    private String context;
    private String createTime;

    public String getNoticeCode() {
        return noticeCode;
    }

    public void setNoticeCode(String noticeCode) {
        this.noticeCode = noticeCode;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
