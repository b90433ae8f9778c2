/*
 * Runs a face-enrolment screen for one owner. A hosted registration fragment captures a face and
 * reports it through the callback. The handler routes the capture to a confirmation dialog that
 * shows the picture. On confirm, a gender is chosen if none is known. The scaled JPEG is then
 * uploaded to object storage; its success callback gets a recognition feature (extracting it with
 * age and gender estimation unless the capture already has one), saves it to a local file and
 * uploads that too. That upload's success posts both object keys, age and sex to the save-face
 * endpoint. Errors at each stage dismiss the progress dialog and send a handler message that lets
 * the fragment capture again and shows a toast. The age and gender engines are initialized in
 * initWidget and released in onDestroy, and the estimation in the upload chain relies on that.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.appcore.R;
import com.arc.face.bean.SDKFaceInfo;
import com.arc.face.contant.FaceDB;
import com.arc.face.fragment.IRegisterCallback;
import com.arc.face.fragment.RegisterFragment;
import com.arcsoft.ageestimation.ASAE_FSDKAge;
import com.arcsoft.ageestimation.ASAE_FSDKEngine;
import com.arcsoft.ageestimation.ASAE_FSDKError;
import com.arcsoft.ageestimation.ASAE_FSDKFace;
import com.arcsoft.ageestimation.ASAE_FSDKVersion;
import com.arcsoft.facerecognition.AFR_FSDKEngine;
import com.arcsoft.facerecognition.AFR_FSDKError;
import com.arcsoft.facerecognition.AFR_FSDKFace;
import com.arcsoft.facerecognition.AFR_FSDKVersion;
import com.arcsoft.facetracking.AFT_FSDKFace;
import com.arcsoft.genderestimation.ASGE_FSDKEngine;
import com.arcsoft.genderestimation.ASGE_FSDKError;
import com.arcsoft.genderestimation.ASGE_FSDKFace;
import com.arcsoft.genderestimation.ASGE_FSDKGender;
import com.arcsoft.genderestimation.ASGE_FSDKVersion;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.sip.BaseJson;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.utils.BitmapScaler;
import com.garnevik.mobilephone.utils.FileUtils;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.oss.OSSUtils;
import com.garnevik.mobilephone.utils.oss.ProgressCallback;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Implements the fragment's capture callbacks and the action bar listener; faceInfo is the state
 * shared by the capture, the dialogs and every stage of the upload chain.
 */
public class FaceInputActivity extends BaseActivity implements IRegisterCallback, ActionBarView.ActionBarItemListener {

    /**
     * Either restored by tag or newly added in setRootView; setting its isRecycle flag to true is
     * how this screen lets it capture again after a retake, an error or a timeout.
     */
    private RegisterFragment registerFragment;
    private DialogBuilder registerDialog, alarmDialog;
    /**
     * Holds the latest capture delivered through MSG_PHOTO_TAKEN; each new capture replaces it,
     * and the upload callbacks read and update it later.
     */
    private SDKFaceInfo faceInfo;
    /**
     * The handler tells messages apart by these codes (1, 2 and, further down, 3), so they must
     * stay distinct.
     */
    private final int MSG_PHOTO_TAKEN = 1;
    private final int MSG_UPLOAD_ERROR = 2;
    /**
     * ownerCode names both uploaded objects, e.g. "A12" gives "A12.jpg" and "A12.data", and is
     * sent in the final post; ownerName only appears in the title.
     */
    private String ownerCode, ownerName;
    /**
     * One-element input and output lists reused for age and gender estimation; they are cleared
     * before each use so index 0 always refers to the current face.
     */
    List<ASAE_FSDKFace> ageFaces = new ArrayList<>();
    List<ASGE_FSDKFace> genderFaces = new ArrayList<>();
    /**
     * Created with the activity, initialized in initWidget and uninitialized in onDestroy; they
     * are fields so one initialization serves every upload.
     */
    ASAE_FSDKVersion ageVersion = new ASAE_FSDKVersion();
    ASAE_FSDKEngine ageEngine = new ASAE_FSDKEngine();
    ASGE_FSDKVersion genderVersion = new ASGE_FSDKVersion();
    ASGE_FSDKEngine genderEngine = new ASGE_FSDKEngine();
    List<ASAE_FSDKAge> ageResults = new ArrayList<>();
    List<ASGE_FSDKGender> genderResults = new ArrayList<>();
    private final int MSG_ALARM_TIMEOUT = 3;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity; capture and upload callbacks post here so dialogs and toasts are handled on
     * that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stores the capture first, because showRegisterDialog reads the bitmap from faceInfo.
            if (msg.what == MSG_PHOTO_TAKEN) {
                faceInfo = (SDKFaceInfo) msg.obj;
                showRegisterDialog();
            } else if (msg.what == MSG_UPLOAD_ERROR) {
                // The same message serves errors and the final success text; either way capture is
                // re-enabled and the text is shown as a toast.
                registerFragment.isRecycle = true;
                Toast.makeText(FaceInputActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
            } else if (msg.what == MSG_ALARM_TIMEOUT) {
                registerFragment.isRecycle = true;
                dismissAlarmDialog();
            }
        }
    };

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_face_input);
        // After recreation the fragment manager has already re-added the fragment under its
        // class-name tag, so it is looked up and shown instead of adding a second copy; the tag
        // must match the one used in the add below.
        if (savedInstanceState != null) {//重新创建的Fragment
            registerFragment = (RegisterFragment) getSupportFragmentManager().findFragmentByTag(RegisterFragment.class.getName());
            getSupportFragmentManager().beginTransaction().show(registerFragment).commit();
        } else {
            registerFragment = new RegisterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentRegister, registerFragment, registerFragment.getClass().getName()).commit();
        }
        // Set in both branches so captures from a restored fragment also reach this activity
        // instance.
        registerFragment.setRegisterCallback(this);

        // Sets up the object storage client before any upload in uploadFaceImage can run.
        OSSUtils.instance().setOssClient(this);
    }

    @Override
    public void onActionBarItemClicked(View v) {
        int id = v.getId();
        // Only the left button is handled; it closes the screen and returns to the previous one.
        if (id == R.id.left_button) {
            finish();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initActionBar();
        Intent intent = getIntent();
        ownerCode = intent.getStringExtra("ownerCode");
        ownerName = intent.getStringExtra("ownerName");
        // initActionBar has just set generic texts; these lines replace the title and left text
        // with owner-specific ones.
        ActionBarView top_bar = (ActionBarView) findViewById(R.id.action_bar);
        top_bar.setOnActionBarClickListener(this);

        top_bar.getTitleEditText().setVisibility(View.GONE);
        top_bar.hideRightButton();
// 标题
        top_bar.setTitle("【" + ownerName + "】录制人脸");
        top_bar.setLeftTextview("业主列表");
        top_bar.setLeftImage(R.drawable.icon_back);
        // Both estimation engines must be initialized here, before any upload, because the upload
        // chain calls them directly.
        ageEngine.ASAE_FSDK_GetVersion(ageVersion);
        ageEngine.ASAE_FSDK_InitAgeEngine(FaceDB.appid, FaceDB.age_key);

        genderEngine.ASGE_FSDK_GetVersion(genderVersion);
        genderEngine.ASGE_FSDK_InitgGenderEngine(FaceDB.appid, FaceDB.age_key);
    }

    private void initActionBar() {
        ActionBarView top_bar = (ActionBarView) findViewById(R.id.action_bar);
        top_bar.setOnActionBarClickListener(this);

        top_bar.getTitleEditText().setVisibility(View.GONE);
        top_bar.hideRightButton();
        top_bar.setLeftTextview("主页");
        top_bar.setTitle("业主列表");
        top_bar.setLeftImage(R.drawable.icon_back);
        // Colour value 0 is fully transparent; the status bar colour and fitsSystemWindows keep
        // the content laid out below the status bar.
        top_bar.setBackgrounColor(0);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        // A retake lets the fragment capture again and closes the dialog; faceInfo stays until the
        // next capture replaces it.
        if (id == R.id.btnAgainPhotograph) {//重新拍照
            registerFragment.isRecycle = true;
            dismissRegisterDialog();
        } else if (id == R.id.btnConfirm) {//确认
            // A gender of -1 means none is known; the gender dialog then sets one and starts the
            // upload itself, so uploading waits for that choice.
            if (faceInfo.getGender() == -1) {
                showGenderDialog();
            } else {
                uploadFaceImage();
            }

        }
    }

    /**
     * Runs three asynchronous stages, each started from the previous stage's success callback:
     * image upload, feature upload, then the server post.
     */
    private void uploadFaceImage() {
        dismissRegisterDialog();
        showAlarmDialog("正在录制...");
        // Passes 640 to the scaler before encoding, so the dialog bitmap and the uploaded JPEG
        // (quality 100) both come from the scaled image.
        faceInfo.setFaceBitmap(BitmapScaler.scaleBitmap(faceInfo.getFaceBitmap(),640));
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        faceInfo.getFaceBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        // Copied into a final local so the anonymous callbacks can build object names from it.
        final String str = ownerCode;
        OSSUtils.instance().asyncPutObjectFromLocalFile(bytes, str + ".jpg", new ProgressCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                dismissAlarmDialog();
                handler.obtainMessage(MSG_UPLOAD_ERROR, "图片上传错误，请检查网络！").sendToTarget();
            }

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }

            @Override
            public void onSuccess(final PutObjectRequest request, PutObjectResult response) {
                AFR_FSDKFace face;
                // A capture without a recognition feature needs one extracted here; otherwise the
                // capture's feature is uploaded as it is.
                if (faceInfo.getAfr_fsdkFace() == null) {//录制人脸
                    AFR_FSDKEngine engine = new AFR_FSDKEngine();//人脸特征引擎
                    AFR_FSDKVersion version = new AFR_FSDKVersion();
                    // A fresh engine is built for each upload and uninitialized below before the
                    // error check, so it is released whether extraction succeeded or not.
                    engine.AFR_FSDK_InitialEngine(FaceDB.appid, FaceDB.fr_key);
                    engine.AFR_FSDK_GetVersion(version);

                    face = new AFR_FSDKFace();
                    AFT_FSDKFace aft_fsdkFace = faceInfo.getAft_fsdkFace();
                    // Extracts from the raw NV21 frame using the rectangle and angle the tracker
                    // found, not from the scaled bitmap.
                    AFR_FSDKError error = engine.AFR_FSDK_ExtractFRFeature(faceInfo.getImageNV21(), faceInfo.getWidth(), faceInfo.getHeight(), AFR_FSDKEngine.CP_PAF_NV21, faceInfo.getAft_fsdkFace().getRect(), faceInfo.getAft_fsdkFace().getDegree(), face);
                    //年龄
                    ageFaces.clear();
                    genderFaces.clear();
                    ageResults.clear();
                    genderResults.clear();

                    // Both estimators get the same tracked rectangle and angle, so their results
                    // describe the same face used for the feature.
                    ageFaces.add(new ASAE_FSDKFace(aft_fsdkFace.getRect(), aft_fsdkFace.getDegree()));
                    genderFaces.add(new ASGE_FSDKFace(aft_fsdkFace.getRect(), aft_fsdkFace.getDegree()));
                    ASAE_FSDKError ageError = ageEngine.ASAE_FSDK_AgeEstimation_Image(faceInfo.getImageNV21(), faceInfo.getWidth(), faceInfo.getHeight(), AFR_FSDKEngine.CP_PAF_NV21, ageFaces, ageResults);
                    ASGE_FSDKError genderError = genderEngine.ASGE_FSDK_GenderEstimation_Image(faceInfo.getImageNV21(), faceInfo.getWidth(), faceInfo.getHeight(), AFR_FSDKEngine.CP_PAF_NV21, genderFaces, genderResults);
                    // Maps the estimator's gender into the values sent as sex: result 0 becomes 2,
                    // result 1 stays 1, and no result leaves -1.
                    int gender = -1;
                    if (genderResults != null && genderResults.size() > 0) {
                        gender = genderResults.get(0).getGender();
                        if (gender == 0) {
                            gender = 2;
                        }
                    }
                    // A gender already on faceInfo, from the capture or the gender dialog, takes
                    // precedence over the estimate.
                    if (faceInfo.getGender() == -1) {
                        faceInfo.setGender(gender);
                    }
                    // Age stays 0 when the estimator returns no result.
                    int age = 0;
                    if (ageResults != null && ageResults.size() > 0) {
                        age = ageResults.get(0).getAge();
                    }
                    faceInfo.setAge(age);
                    engine.AFR_FSDK_UninitialEngine();
                    // Any non-zero error code stops here, before the feature file is written,
                    // although the JPEG was already uploaded.
                    if (error.getCode() != 0 || ageError.getCode() != 0 || genderError.getCode() != 0) {
                        dismissAlarmDialog();
                        handler.obtainMessage(MSG_UPLOAD_ERROR, "特征码提取错误，请从新拍照！").sendToTarget();
                        return;
                    }
                } else {
                    face = faceInfo.getAfr_fsdkFace();
                }
                Log.i("TAG", "录制人脸年龄和性别【1.女；2.男】 :" + faceInfo.toString());
                // The feature is serialized to face/<ownerCode>.data under the root path and
                // uploaded under the same file name.
                final String fileName = str + ".data";
                FileUtils.saveObject(FileUtils.ROOT_PATH + "face/", fileName, face);
                final String filePath = FileUtils.ROOT_PATH + "face/" + fileName;
                OSSUtils.instance().asyncPutObjectFromLocalFile(filePath, fileName, new ProgressCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onFailure(PutObjectRequest dataRequest, ClientException clientExcepion, ServiceException serviceException) {
                        dismissAlarmDialog();
                        handler.obtainMessage(MSG_UPLOAD_ERROR, "人脸信息上传错误，请检查网络！").sendToTarget();
                    }

                    @Override
                    public void onProgress(PutObjectRequest dataRequest, long currentSize, long totalSize) {
                    }

                    @Override
                    public void onSuccess(PutObjectRequest dataRequest, PutObjectResult dataResponse) {
                        LogUtils.log("aaaaaaa", "age:    " + faceInfo.getAge());
                        LogUtils.log("aaaaaaa", "sex:    " + faceInfo.getGender());
                        // Removes the whole local face directory once the feature is stored
                        // remotely, before the server post.
                        FileUtils.deleteDir(FileUtils.ROOT_PATH + "face/");
                        HttpParams params = new HttpParams();
                        params.put("ownerCode", ownerCode);
                        params.put("age", faceInfo.getAge());
                        params.put("sex", faceInfo.getGender());
                        // The server gets the object keys of both uploads; request comes from the
                        // outer image-upload callback.
                        params.put("faceFeature", dataRequest.getObjectKey());
                        params.put("imageUrl", request.getObjectKey());
                        OkHttpUtils.post(ApiUrls.getInstance().saveFaceUrl(), params, new HttpCallback() {
                            @Override
                            public void onFailure(int errorNo, String strMsg) {
                                super.onFailure(errorNo, strMsg);
                                LogUtils.log("getCommCode", "error: " + strMsg);
                                handler.obtainMessage(MSG_UPLOAD_ERROR, strMsg).sendToTarget();
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissAlarmDialog();
                            }

                            @Override
                            public void onSuccess(String t) {
                                super.onSuccess(t);
                                try {
                                    BaseJson json = new BaseJson(t);
                                    // A positive ret_code counts as success: the screen closes and
                                    // the success text is still sent as a toast; otherwise the
                                    // returned data is shown.
                                    if (json.getRet_code() > 0) {
                                        FaceInputActivity.this.finish();
                                        handler.obtainMessage(MSG_UPLOAD_ERROR, "录制成功").sendToTarget();
                                    } else {
                                        LogUtils.log("getCommCode", "error: " + json.getData());
                                        handler.obtainMessage(MSG_UPLOAD_ERROR, json.getData()).sendToTarget();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void photographCallback(SDKFaceInfo faceInfo) {
        handler.obtainMessage(MSG_PHOTO_TAKEN, faceInfo).sendToTarget();
    }

    @Override
    public void scoreCallback(float score) {
        LogUtils.log("ccccc", "ddddddddddddddd--->    score: " + score);
    }

    /**
     * Builds a new dialog for each capture; both buttons use this activity as their click
     * listener, and widgetClick matches their ids.
     */
    private void showRegisterDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_face, null);
        ImageView imageView = (ImageView) dialogView.findViewById(R.id.imageView);
        imageView.setImageBitmap(faceInfo.getFaceBitmap());
        Button btnAgain = (Button) dialogView.findViewById(R.id.btnAgainPhotograph);
        btnAgain.setOnClickListener(this);
        Button btnConfirm = (Button) dialogView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        registerDialog = new DialogBuilder(this).setView(dialogView);
        registerDialog.show();
    }

    private void dismissRegisterDialog() {
        if (registerDialog != null && registerDialog.isShowing()) {
            registerDialog.dismiss();
        }
    }

    /**
     * Each call posts another timeout; dismissAlarmDialog removes every pending one at once.
     */
    private void showAlarmDialog(String str) {
        // the alarm dialog is closed automatically after ten seconds
        handler.sendEmptyMessageDelayed(MSG_ALARM_TIMEOUT, 10 * 1000);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
        TextView tv_text = (TextView) dialogView.findViewById(R.id.alarm_text);
        tv_text.setText(str);
        alarmDialog = new DialogBuilder(this).setView(dialogView);
        alarmDialog.show();
    }

    private void dismissAlarmDialog() {
        // Removing the pending timeout stops it from firing later and re-enabling capture after
        // the chain has already finished.
        if (handler.hasMessages(MSG_ALARM_TIMEOUT)) {
            handler.removeMessages(MSG_ALARM_TIMEOUT);
        }
        if (alarmDialog != null && alarmDialog.isShowing()) {
            alarmDialog.dismiss();
        }
    }

    /**
     * Item 0 sets 2 and item 1 sets 1, the same values the estimator mapping yields; either choice
     * then starts the upload.
     */
    private void showGenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择性别");
        String[] items = new String[]{"男", "女"};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                if (paramInt == 0) {
                    faceInfo.setGender(2);
                    uploadFaceImage();
                } else {
                    faceInfo.setGender(1);
                    uploadFaceImage();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles only a bitmap that exists and is not yet recycled, since faceInfo may be null
        // if nothing was ever captured.
        if (faceInfo != null && faceInfo.getFaceBitmap() != null && !faceInfo.getFaceBitmap().isRecycled()) {
            faceInfo.getFaceBitmap().recycle();
        }
        // Releases the engines initialized in initWidget; nothing may call them after this point.
        genderEngine.ASGE_FSDK_UninitGenderEngine();
        ageEngine.ASAE_FSDK_UninitAgeEngine();
    }
}
