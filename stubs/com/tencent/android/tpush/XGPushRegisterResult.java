package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK: the result of a registration (the bound account).
 */
public class XGPushRegisterResult {

    private final String account;

    public XGPushRegisterResult(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [account=" + account + "]";
    }
}
