/*
 * Contract for submitting complaint photos together with an address, text content and a phone
 * number.
 */
package com.garnevik.mobilephone.callback2;

import com.garnevik.mobilephone.model.ComplaintPhotoDef;

import java.util.List;

public interface ComplaintUploader {
    void uploadPhotos(List<ComplaintPhotoDef> photoPaths, String address, String content, String phone);
}
