/*
 * Base callback with empty success, failure and finish hooks, so callers override only the ones
 * they need.
 */
package com.daldezo.core.callback;

/**
 * 类说明：
 * 异步结果回调，按需重写成功、失败与结束方法
 */
public class JHCallback<T> {

    public void onSuccess(T t){}

    public void onFailure(int code, String errorMsg){}

    public void onFinish(){}

}
