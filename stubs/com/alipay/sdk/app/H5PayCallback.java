package com.alipay.sdk.app;

import com.alipay.sdk.j.a;

/**
 * Stand-in for the Alipay SDK's callback of an intercepted H5 payment (see PayTask).
 */
public interface H5PayCallback {
    void onPayResult(a result);
}
