package com.daldezo.core.callback;

import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnInstantMessageStatusParam;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * SIP 账号事件回调，按需实现注册状态、消息接收与消息发送状态
 */
public interface IAccountCallback {
    interface OnRegState extends IAccountCallback {
        void onRegState(OnRegStateParam prm);
    }

    interface OnInstantMessage extends IAccountCallback {
        void onInstantMessage(OnInstantMessageParam prm);
    }

    interface OnInstantMessageStatus extends IAccountCallback {
        void onInstantMessageStatus(OnInstantMessageStatusParam prm);
    }
}
