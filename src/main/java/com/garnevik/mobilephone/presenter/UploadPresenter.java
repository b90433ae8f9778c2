/*
 * Handles avatar changes through an AvatarHandler model that is built with this presenter as its
 * listener. buildPickIntent and loadIcon return their results synchronously: a crop intent for a
 * uri, and a drawable built from the crop result. uploadAccount starts an upload, and its outcome
 * comes back through uploadFile to the view.
 */
package com.garnevik.mobilephone.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.garnevik.mobilephone.model.UserAccountInfo;
import com.garnevik.mobilephone.mvp.contract.UploadContract;
import com.garnevik.mobilephone.callback2.AvatarCallback;
import com.garnevik.mobilephone.presenter.impl.AvatarHandler;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import javax.inject.Inject;

public class UploadPresenter extends BasePresenter<UploadContract.View> implements UploadContract.Presenter {

    /**
     * Public, so callers can reach the model directly as well as through the methods below.
     */
    public AvatarCallback model;

    @Inject
    public UploadPresenter() {
        model = new AvatarHandler(this);
    }

    public Intent buildPickIntent(Uri uri) {
        // The returned intent comes from the model's buildCropIntent; launching it is left to the
        // caller.
        return model.buildCropIntent(uri);
    }

    public Drawable loadIcon(Intent intent, Context context, String path) {
        // The crop result intent, context and path go to saveCroppedAvatar, and the drawable it
        // returns is handed straight back.
        return model.saveCroppedAvatar(intent, context, path);
    }

    public void uploadAccount(UserAccountInfo account) {
        // The whole account object goes to the model's uploadAvatar.
        model.uploadAvatar(account);
    }
    @Override
    public void uploadFile(int httpResualt,String result) {
        if (view == null) {
            return;
        }
        view.uploadCallback(httpResualt,result);
    }
}
