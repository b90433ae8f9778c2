package com.daldezo.api.http.callback;

/**
 * 网络请求回调，在主线程执行；成功或失败之后都会调用 onFinish
 */
public class HttpCallback {

    public void onSuccess(String response) {
    }

    public void onFailure(int code, String msg) {
    }

    public void onFinish() {
    }
}
