/*
 * Serializable key-value pair for one custom setting of a home page button, so it can travel in
 * Intent extras or be written with ObjectOutputStream.
 */
package com.garnevik.mobilephone.model;

import java.io.Serializable;

/**
 * 首页按钮的一项自定义内容（键值对），如 "name"、"propertyPush"、"AndroidAppPackageName"
 */
public class HomePageCustomContent implements Serializable {

    private String customKey;
    private String customValue;

    /**
     * The no-arg constructor leaves both fields null, to be filled through the setters.
     */
    public HomePageCustomContent() {
    }

    public HomePageCustomContent(String customKey, String customValue) {
        this.customKey = customKey;
        this.customValue = customValue;
    }

    public String getCustomKey() {
        return customKey;
    }

    public void setCustomKey(String customKey) {
        this.customKey = customKey;
    }

    public String getCustomValue() {
        return customValue;
    }

    public void setCustomValue(String customValue) {
        this.customValue = customValue;
    }

    @Override
    public String toString() {
        // Example: key "name" with value "Door" prints as "name=Door", and a null field prints as
        // "null".
        return customKey + "=" + customValue;
    }
}
