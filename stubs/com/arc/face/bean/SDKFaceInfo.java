/*
 * Holds one captured face: NV21 frame, its size, tracked face, picture, gender (-1 until set) and
 * age; nothing here assigns the recognition feature.
 */
package com.arc.face.bean;

import android.graphics.Bitmap;

import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facetracking.AFT_FSDKFace;

/**
 * Stand-in for the face module's capture result (see RegisterFragment): the NV21 frame, its size,
 * the face found in it, the face picture, and the gender (1 female, 2 male, -1 unknown) and age.
 */
public class SDKFaceInfo {
    private byte[] imageNV21;
    private int width;
    private int height;
    private AFT_FSDKFace aft_fsdkFace;
    private AFR_FSDKFace afr_fsdkFace;
    private Bitmap faceBitmap;
    private int gender = -1;
    private int age;

    public SDKFaceInfo(byte[] imageNV21, int width, int height, AFT_FSDKFace aft_fsdkFace, Bitmap faceBitmap) {
        this.imageNV21 = imageNV21;
        this.width = width;
        this.height = height;
        this.aft_fsdkFace = aft_fsdkFace;
        this.faceBitmap = faceBitmap;
    }

    public byte[] getImageNV21() {
        return imageNV21;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public AFT_FSDKFace getAft_fsdkFace() {
        return aft_fsdkFace;
    }

    public AFR_FSDKFace getAfr_fsdkFace() {
        return afr_fsdkFace;
    }

    public Bitmap getFaceBitmap() {
        return faceBitmap;
    }

    public void setFaceBitmap(Bitmap faceBitmap) {
        this.faceBitmap = faceBitmap;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "SDKFaceInfo{width=" + width + ", height=" + height + ", gender=" + gender + ", age=" + age + "}";
    }
}
