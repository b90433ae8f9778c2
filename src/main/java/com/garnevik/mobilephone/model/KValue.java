/*
 * Immutable key paired with a value of any type; readers must cast getValue back to whatever type
 * was stored.
 */
package com.garnevik.mobilephone.model;

/**
 * 键值对，用于两列的信息列表
 */
public class KValue {

    private String key;
    private Object value;

    public KValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
