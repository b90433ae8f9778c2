package com.alipay.sdk.j;

/**
 * Stand-in for the Alipay SDK's H5 payment result, under the renamed name the app calls:
 * a() is the result text, b() the result code (9000 paid, 4000 failed, 6001 cancelled ...).
 */
public class a {

    private final String resultCode;
    private final String resultText;

    public a(String resultCode, String resultText) {
        this.resultCode = resultCode;
        this.resultText = resultText;
    }

    public String a() {
        return resultText;
    }

    public String b() {
        return resultCode;
    }
}
