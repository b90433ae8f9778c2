/*
 * Connection categories AppEventManager compares to detect network type changes.
 */
package com.garnevik.mobilephone.manage;

enum NetworkType {
    _3G,
    _WIFI,
    _OTHER,
    _NOT_CONNECTED
}
