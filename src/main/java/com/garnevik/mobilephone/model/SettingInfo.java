/*
 * Holds a single do-not-disturb flag, which is false until set. The flag is not persisted here.
 */
package com.garnevik.mobilephone.model;

public class SettingInfo {
    private  boolean isDonotDisturb;

    public boolean isDonotDisturb() {
        return isDonotDisturb;
    }

    public void setDonotDisturb(boolean donotDisturb) {
        isDonotDisturb = donotDisturb;
    }
}
