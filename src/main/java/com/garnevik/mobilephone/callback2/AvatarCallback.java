/*
 * Contract for the avatar flow: build a crop Intent for an image Uri, turn the crop result into a
 * Drawable, and upload account avatar info.
 */
package com.garnevik.mobilephone.callback2;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.garnevik.mobilephone.model.UserAccountInfo;

public interface AvatarCallback {
    Drawable saveCroppedAvatar(Intent data, Context context,String newImgPath);
    Intent buildCropIntent(Uri data);
    void uploadAvatar(UserAccountInfo accountInfo);
}
