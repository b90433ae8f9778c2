/*
 * Holds the image URL of the face info; imageUrl stays null until it is set.
 */
package com.garnevik.mobilephone.model;

/**
 * getFaceInfo 返回的人脸信息
 */
public class FaceInfo {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
