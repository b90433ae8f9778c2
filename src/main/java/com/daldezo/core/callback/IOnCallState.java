package com.daldezo.core.callback;

/**
 * SIP 呼叫事件回调：呼叫状态、媒体状态与来电参数都经由此处
 */
public interface IOnCallState {
    void onCallState(Object obj);
}
