package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK: a clicked push notification. The stand-in shows no push
 * notifications, so nothing creates one.
 */
public class XGPushClickedResult {

    private String customContent;

    public String getCustomContent() {
        return customContent;
    }
}
