package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK (the push service cannot be had here): the result of a push
 * operation, as the app's code receives it.
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
