package com.arc.face.contant;

/**
 * Stand-in for the face module's engine keys (the face engine is a native library that cannot be
 * had here; its stand-in engines only check that a key is given).
 */
public class FaceDB {
    public static String appid = "face-module";
    public static String age_key = "age-estimation";
    public static String fr_key = "face-recognition";
}
