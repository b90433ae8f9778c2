package com.daldezo.core.callback;

import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.sip.JHCallInfo;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.bean.sip.JHVideoSize;

/**
 * DALDEZOListener 支持sdk内部使用的各类监听
 *
 */
public interface DALDEZOListener {

  interface CallStateChangedListener extends DALDEZOListener {
    /**
     * call state change event
     * @param callInfo CallInfo contains details of the call
     */
    void onCallStateChanged(JHCallInfo callInfo);
  }

  interface VideoChangedListener extends DALDEZOListener {
    void onVideoStateChanged(JHVideoSize jhVideoSize);
  }

  interface MessageReceivedListener extends DALDEZOListener {
    void onMessageReceived(JHMessage jhMessage);
  }

  interface MessageStateListener extends DALDEZOListener {
    void onMessageState(JHMessageState messageState);
  }

  /**
   * Both parameters carry the registration result: statusCode as a number and statusDeal as its
   * accompanying text.
   */
  interface RegistrStateChangedListener extends DALDEZOListener {
    /**
     *   注册结果回执
     * @param statusCode 注册结果
     * @param statusDeal 注册结果
     */
    void onRegistrStateChanged(int statusCode, String statusDeal);
  }

  interface DALDEZOException extends DALDEZOListener {
    /**
     * @param code 异常码
     * @param msg 异常信息
     */
    void exception(int code, String msg);
  }

  interface CurrentRoleListener extends DALDEZOListener {
    /**
     * 当currentRole发生改变是要通知出去
     * @param oldRole 旧的角色
     * @param newRole 新的角色
     */
    void currentRoleChange(JHRole oldRole, JHRole newRole);
  }

}
