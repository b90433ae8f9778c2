package com.arcsoft.genderestimation;

/**
 * Stand-in for one result of the gender estimation engine (a native library that cannot be had
 * here): 0 male, 1 female, -1 unknown.
 */
public class ASGE_FSDKGender {
    private int gender;

    public ASGE_FSDKGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
