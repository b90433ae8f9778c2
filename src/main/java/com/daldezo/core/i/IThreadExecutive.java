package com.daldezo.core.i;

/**
 * 线程执行体：SipThread 在注册到 SIP 栈之后调用
 */
public interface IThreadExecutive {
    void threadExecutive();
}
