/*
 * Callback for an action paired with a phone string, with an optional extra string.
 */
package com.garnevik.mobilephone.callback2;

public interface StringCallback {
    void onAction(String action, String phone);
    void onActionExtra(String action, String phone, String extra);
}
