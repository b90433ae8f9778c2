package com.daldezo.bean.sip;

import org.pjsip.pjsua2.pjsip_status_code;

/**
 * 即时消息发送结果，code 0 成功、-1 失败
 */
public class JHMessageState {

    private String account;    // 接收方账号
    private String content;    // 消息内容
    private int code;
    private pjsip_status_code sipCode;    // SIP 状态码
    private String reason;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public pjsip_status_code getSipCode() {
        return sipCode;
    }

    public void setSipCode(pjsip_status_code sipCode) {
        this.sipCode = sipCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
