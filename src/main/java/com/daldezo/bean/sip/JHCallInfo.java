/*
 * Holds the state of one call (an int state, the remote account and display name, and an int
 * result) and can be copied or reset.
 */
package com.daldezo.bean.sip;

import java.io.Serializable;

/**
 * 呼叫基本信息
 */
public class JHCallInfo implements Serializable {
    private int callState;      //通话状态
    private String account;
    private String displayName;
    private int callResult;     //呼叫结果

    public JHCallInfo() {

    }

    /**
     * Copies all four fields through the getters and setters; a null callInfo throws
     * NullPointerException.
     */
    public JHCallInfo(JHCallInfo callInfo) {
        setAccount(callInfo.getAccount());
        setCallResult(callInfo.getCallResult());
        setCallState(callInfo.getCallState());
        setDisplayName(callInfo.getDisplayName());
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getCallResult() {
        return callResult;
    }

    public void setCallResult(int callResult) {
        this.callResult = callResult;
    }

    public int getCallState() {
        return callState;
    }

    public void setCallState(int callState) {
        this.callState = callState;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Resets the strings to empty rather than null and the ints to 0. After clear, getAccount
     * returns "", while on a fresh instance it returns null.
     */
    public void clear() {
        setAccount("");
        setCallResult(0);
        setCallState(0);
        setDisplayName("");
    }


    @Override
    public String toString() {
        return "JHCallInfo{" +

                "callState=" + callState +
                ", account='" + account + '\'' +
                ", displayName='" + displayName + '\'' +
                ", callResult=" + callResult +
                '}';
    }

}
