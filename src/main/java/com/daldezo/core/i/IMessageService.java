package com.daldezo.core.i;

public interface IMessageService {

  /**
   * 发送文本实时消息
   * @param sip 接收方sip
   * @param content 实时消息内容
   */
  void sendMessage(String sip, String content);

  /**
   * 推送消息
   * @param sip 接收方sip
   * @param textInfo 消息内容
   */
  void sendCallSync(String sip, String textInfo);

  /**
   * @return   boolean
   */
  boolean sendCallSync(String getloadCallUrl);

  /**
   * 开锁
   **/
  void unlock(String sip);

}
