package com.alipay.sdk.util;

/**
 * Stand-in for the Alipay SDK's H5 payment result: getReturnUrl() is the return URL, getResultCode()
 * the result code (9000 paid, 4000 failed, 6001 cancelled ...).
 */
public class H5PayResultModel {

    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }
}
