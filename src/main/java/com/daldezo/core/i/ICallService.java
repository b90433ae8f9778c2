/*
 * Contract for placing, answering, controlling and ending a SIP call, including DTMF, call status
 * and an asynchronous callManager request.
 */
package com.daldezo.core.i;

import com.daldezo.bean.sip.JHCallInfo;
import com.daldezo.core.callback.JHCallback;

/**
 * 类说明：
 * 操作通话相关的逻辑方法
 * 如呼叫、通话控制等
 *
 */
public interface ICallService {
  void makeCall(String sip);
  void makeCall(String sip, String textInfo);

  void acceptCall();
  JHCallInfo getCallInfo();
  void sendDtmf(String digits);
  void hangup();
  boolean isActive();
  void callManager(JHCallback jhCallback);
}
