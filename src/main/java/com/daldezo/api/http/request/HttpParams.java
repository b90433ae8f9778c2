package com.daldezo.api.http.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：表单字段（post）或 JSON 正文（jsonPost）。值为 null 的字段不发送。
 */
public class HttpParams {

    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private String jsonParams;

    public void put(String key, String value) {
        if (value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, int value) {
        urlParams.put(key, String.valueOf(value));
    }

    public void putJsonParams(String json) {
        this.jsonParams = json;
    }

    public Map<String, String> getUrlParmas() {
        return urlParams;
    }

    public String getJsonParams() {
        return jsonParams;
    }
}
