package com.daldezo.bean.sip;

/**
 * 接收到的即时消息
 */
public class JHMessage {

    private String account;    // 发送方账号
    private String content;    // 消息内容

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
}
