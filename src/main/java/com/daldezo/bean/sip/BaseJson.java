/*
 * Holds a reply envelope made of a return code, a type string and a payload. It is either built
 * directly from values or parsed from JSON text by the String constructor.
 */
package com.daldezo.bean.sip;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJson {
    private int ret_code;
    private String type;
    private Object data;

    public BaseJson(){

    }

    public BaseJson(Object data,int ret_code,String type) {
        this.data = data;
        this.ret_code = ret_code;
        this.type = type;
    }

    /**
     * Parses jsonData and copies only the keys that are present, so a missing ret_code stays 0 and
     * a missing type or data stays null. Invalid JSON, or a ret_code that is not a number, throws
     * JSONException. The data value is read with getString, so it is kept as a String.
     */
    public BaseJson(String jsonData) throws JSONException {
        JSONObject jsonObject;
        jsonObject = new JSONObject(jsonData);
        if (jsonObject.has("ret_code")) {
            setRet_code(jsonObject.getInt("ret_code"));
        }
        if (jsonObject.has("type")) {
            setType(jsonObject.getString("type"));
        }
        if (jsonObject.has("data")) {
            setData(jsonObject.getString("data"));
        }
    }

    public void setRet_code(int ret_code) {
        this.ret_code = ret_code;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setData(Object data) {
        this.data = data;
    }


    public int getRet_code() {
        return ret_code;
    }

    public String getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseJson{" +
                "ret_code=" + ret_code +
                ", type='" + type + '\'' +
                ", data=" + data +
                '}';
    }
}
