package com.tencent.android.tpush;

/**
 * Stand-in for the XG push SDK: a shown push notification. The stand-in shows no push
 * notifications, so nothing creates one.
 */
public class XGPushShowedResult {
}
