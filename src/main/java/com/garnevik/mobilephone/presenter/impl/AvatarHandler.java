/*
 * Handles the avatar lifecycle. It builds a system crop Intent that writes a square JPEG to a
 * fixed file in the public Pictures folder, reads that file back through a FileProvider Uri,
 * re-encodes it as PNG at newImgPath, and starts an upload. uploadAvatar routes by content: a
 * local picture path goes to OSS first, and the returned object key replaces headpicUrl before
 * updateProfile posts the account change; a nickname alone goes straight to updateProfile. Results
 * reach the presenter as uploadFile(code, message): 1 for success, -1 for a server rejection, -2
 * for an OSS failure, or the HTTP error number.
 */
package com.garnevik.mobilephone.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.model.UserAccountInfo;
import com.garnevik.mobilephone.mvp.contract.UploadContract;
import com.garnevik.mobilephone.callback2.AvatarCallback;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.utils.oss.OSSUtils;
import com.garnevik.mobilephone.utils.oss.ProgressCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONException;

public class AvatarHandler implements AvatarCallback {
    public UploadContract.Presenter presenter;
    private final String fileAuthority;
    public AvatarHandler(UploadContract.Presenter presenter) {
        this.presenter = presenter;
        // The FileProvider authority is the process name plus ".provider.file"; it has to match a
        // provider registered for this app, or getUriForFile throws IllegalArgumentException.
        this.fileAuthority = AppApplication.getInstance().getApplicationInfo().processName + ".provider.file";
    }

    /**
     * 保存裁剪之后的图片数据，并赋值给图片
     */
    @Override
    public Drawable saveCroppedAvatar(Intent picdata, Context context, String newImgPath) {
        // Reads the same fixed file that buildCropIntent names as the crop output, so this must
        // run after the crop activity has written it.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "jh_headsmall.jpg");
        Uri uri = FileProvider.getUriForFile(context, fileAuthority, file);
        if (uri != null) {
            Bitmap bmp = null;
            try {
                // If the file cannot be opened, the exception is printed and bmp stays null.
                bmp = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            BitmapDrawable drawable = new BitmapDrawable(null, bmp);
            File myCaptureFile = new File(newImgPath);
            if (myCaptureFile.exists()) {
                myCaptureFile.delete();
            }

            try {
                FileOutputStream out = new FileOutputStream(myCaptureFile);
                // Re-encodes the image as PNG; the quality value has no effect on PNG. Write
                // errors are only printed, and the upload below still starts.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A fresh account holding only the username and the local PNG path sends uploadAvatar
            // down the OSS branch.
            UserAccountInfo account = new UserAccountInfo();
            account.setUsername(RoleUtils.getUserAccount());
            account.setHeadpicUrl(newImgPath);
            uploadAvatar(account);
            // The drawable is returned at once; the upload finishes later and reports through the
            // presenter.
            return drawable;
        }
        else {
            return null;
        }
    }

    @Override
    public Intent buildCropIntent(Uri uri) {
        // Builds an Intent for the common crop action: 1:1 aspect, 800x800 output, and JPEG
        // written to the same Pictures file that saveCroppedAvatar reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 24 on, content Uris need explicit read and write grants for the app that does
        // the cropping.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 800);
        intent.putExtra("outputY", 800);
        intent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "jh_headsmall.jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    @Override
    public void uploadAvatar(UserAccountInfo account) {
        // An empty username ends the call without any presenter callback.
        if(StringUtils.isEmpty(account.getUsername()))
            return; //参与识别的参数不能为空
        // A headpicUrl here is a local file path and takes priority; a nickName set at the same
        // time is still sent later by updateProfile.
        if(!StringUtils.isEmpty(account.getHeadpicUrl())){
            uploadAvatarToOss(account);
        }
        else if (!StringUtils.isEmpty(account.getNickName())) {
            updateProfile(account);
        }
    }

    public void uploadAvatarToOss(UserAccountInfo account) {
        // The object key is a generated file name plus ".jpg"; the local file at headpicUrl is the
        // upload source.
        String objKey = StringUtils.generateFileName() + ".jpg";
        OSSUtils.instance().asyncPutObjectFromLocalFile(account.getHeadpicUrl(), objKey, new ProgressCallback<PutObjectRequest, PutObjectResult>() {
            /*
             * 上传失败
             */
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientError, ServiceException serviceError) {
                // Code -2 marks an OSS failure, apart from the -1 server rejection and the HTTP
                // error numbers.
                AvatarHandler.this.presenter.uploadFile(-2, "OSS上传失败！！");
            }
            /*
             * 上传进度
             */
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
            /*
             * 上传成功
             */
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                //返回的是上传的文件名，oss资源库中的文件夹 + 文件名。也就是objectkey
                String imgUrl = request.getObjectKey();
                // Replaces the local path with the object key, so the profile update stores the
                // remote key rather than the device path.
                account.setHeadpicUrl(imgUrl);
                updateProfile(account);
            }
        });
    }

    /**
     * Posts the username plus whichever of headPicUrl and nickName are non-empty.
     */
    private void updateProfile(UserAccountInfo account) {
        HttpParams params = new HttpParams();
        params.put("username", account.getUsername());
        String headPicUrl = account.getHeadpicUrl();
        String nickName = account.getNickName();
        if (!StringUtils.isEmpty(headPicUrl)) {
            params.put("headPicUrl", headPicUrl);
        }
        if (!StringUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        // With only the username present there is nothing to change, so no request is sent and the
        // presenter hears nothing. For example, username plus nickName gives size 2 and posts,
        // while username alone gives 1 and returns.
        if(params.getUrlParmas().size()<2)
            return;
        OkHttpUtils.post(ApiUrls.getInstance().updateAccountInfoUrl(),
                params,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            BaseJson baseJson = new BaseJson(t);
                            // A positive ret_code reports 1 with the raw body; zero or negative
                            // reports -1 with the same body.
                            if (baseJson.getRet_code() > 0) {
                                AvatarHandler.this.presenter.uploadFile(1, t);
                            }
                            else {
                                AvatarHandler.this.presenter.uploadFile(-1, t);
                            }

                        } catch (JSONException e) {
                            // A body that BaseJson cannot parse is only printed, and the presenter
                            // gets no callback.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        // Passes the HTTP error number straight through, so any code other than 1,
                        // -1 or -2 comes from here.
                        AvatarHandler.this.presenter.uploadFile(errorNo, strMsg);
                    }
                }
        );
    }
}
