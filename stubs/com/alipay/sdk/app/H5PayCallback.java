package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Stand-in for the Alipay SDK's callback of an intercepted H5 payment (see PayTask).
 */
public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
