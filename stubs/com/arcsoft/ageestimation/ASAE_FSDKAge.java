package com.arcsoft.ageestimation;

/**
 * Stand-in for one result of the age estimation engine (a native library that cannot be had here).
 */
public class ASAE_FSDKAge {
    private int age;

    public ASAE_FSDKAge(int age) {
        this.age = age;
    }

    public int getAge() {
        return age;
    }
}
