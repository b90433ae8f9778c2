/*
 * Uploads complaint photos one at a time to OSS, collects each uploaded object key, then posts the
 * complaint text, address, type and the key list to the repair endpoint. The public uploadPhotos
 * keeps the form fields in instance fields so the last step of the upload chain can still reach
 * them. Each successful upload's callback starts the next index, so uploads run strictly in
 * sequence. Every outcome reaches the view through showResult as code 1 or -1.
 */
package com.garnevik.mobilephone.presenter.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.model.ComplaintPhotoDef;
import com.garnevik.mobilephone.mvp.contract.RepairSubmitContract;
import com.garnevik.mobilephone.callback2.ComplaintUploader;
import com.garnevik.mobilephone.utils.FileUtils;
import com.garnevik.mobilephone.utils.oss.OSSUtils;
import com.garnevik.mobilephone.utils.oss.ProgressCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ComplaintPresenter implements ComplaintUploader{

    /**
     * Receives every submit result; set once in the constructor.
     */
    private RepairSubmitContract.Presenter view;

    /**
     * Rebuilt on each public uploadPhotos call and filled in upload order with object keys;
     * postComplaint serializes it.
     */
    private List<String> imageUrls;
    private String type;
    private String content;
    private String detailedAddress;

    /**
     * 构造方法
     * @param view
     */
    public ComplaintPresenter(RepairSubmitContract.Presenter view) {
        this.view = view;
    }



    //上传多张图片
    @Override
    public void uploadPhotos(final List<ComplaintPhotoDef> photoDefs, final String content, final String detailedAddress, final String commitType){

        this.content = content;
        this.detailedAddress = detailedAddress;
        this.type = commitType;

        // A null or empty list does nothing at all: no upload, no post and no result sent to the
        // view.
        if(photoDefs != null && !photoDefs.isEmpty()){
            imageUrls = new ArrayList<String>();
            uploadPhotos(photoDefs, 0);
        }
    }

    // 逐张上传图片，最后一项不上传，到达后提交信息
    private void uploadPhotos(final List<ComplaintPhotoDef> photoDefs, final int i) {

        // The last element is never uploaded and only marks the end: with 3 defs, indices 0 and 1
        // are uploaded, then at i=2 the complaint is posted with 2 keys. With 1 def the post
        // happens at once with an empty key list.
        if(i < photoDefs.size() - 1){
            ProgressCallback progressCallback = new ProgressCallback(){
                @Override
                public void onSuccess(Object putRequest, Object result) {
                    onPhotoUploaded((PutObjectRequest) putRequest, (PutObjectResult) result);
                }

                @Override
                public void onProgress(Object putRequest, long currentSize, long totalSize) {
                    onPhotoProgress((PutObjectRequest) putRequest, currentSize, totalSize);
                }

                @Override
                public void onFailure(Object putRequest, ClientException clientException, ServiceException serviceException) {
                    onPhotoUploadFailed((PutObjectRequest) putRequest, clientException, serviceException);
                }

                public void onPhotoUploaded(PutObjectRequest putRequest, PutObjectResult result){
                    final int index = i + 1;
                    // Records the object key of the request, not a full URL, so the server
                    // receives keys.
                    imageUrls.add(putRequest.getObjectKey());
                    // Starting the next upload only from this success callback keeps imageUrls in
                    // the same order as photoDefs.
                    uploadPhotos(photoDefs, index);
                }

                public void onPhotoProgress(PutObjectRequest putRequest, long currentSize, long totalSize){

                }

                public void onPhotoUploadFailed(PutObjectRequest putRequest, ClientException clientException, ServiceException serviceException){
                    // A failed upload ends the chain; the complaint is not posted and keys
                    // gathered so far stay in imageUrls.
                    showResult(-1, "图片上传错误，请检查网络！");
                }
            };
            OSSUtils.instance().asyncPutObjectFromLocalFile(photoDefs.get(i).getUrl(), photoDefs.get(i).getFileName(), progressCallback);
        }else{
            // Uses the fields stored by the public uploadPhotos, since this recursive call
            // receives only the list and index.
            postComplaint(content, detailedAddress, type);
        }
    }

    //提交信息
    private void postComplaint(String content, String detailedAddress, String type){
        HttpParams httpParams = new HttpParams();
        JHRole role = DALDEZOCore.getUserService().getCurrentRole();
        // With no current role, ownerCode and commCode are simply left out of the request.
        if (role != null){
            httpParams.put("ownerCode", role.getOwnerCode());
            httpParams.put("commCode", role.getCommCode());
        }
        httpParams.put("content", content);
        httpParams.put("detailedAddr", detailedAddress);
        httpParams.put("type", type);
        // Sent as one JSON array string, e.g. ["k1","k2"]; an empty list gives "[]".
        httpParams.put("imageUrls", JSON.toJSONString(imageUrls));

        OkHttpUtils.post(ApiUrls.getInstance().putRepairUrl(), httpParams, new HttpCallback(){
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    BaseJson baseJson = new BaseJson(response);
                    // A positive ret_code means success; only then is the temporary picture
                    // directory deleted.
                    if(baseJson.getRet_code() > 0){
                        FileUtils.deleteDir(AppConstants.tempPicDir);
                        showResult(1, "报修信息提交成功");
                    }else{
                        // On a non-positive ret_code the server's data field is shown as the error
                        // text.
                        showResult(-1, baseJson.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed is reported as -1 with the exception
                    // message.
                    showResult(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int errno, String strMsg) {
                super.onFailure(errno, strMsg);
                showResult(-1, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    private void showResult(int ret_code, String message){
        view.onSubmitRepairResult(ret_code, message);
    }
}
