/*
 * Collects a property repair request, then passes it to the injected presenter: an address
 * (pre-filled from the current role), a description, a repair type and a list of photos. Photos
 * come from the camera or the gallery via onActivityResult. They are saved to a temporary
 * directory on an ImageSaveThread and added to photoList through resultHandler, on the thread that
 * created the activity. photoList always ends with a type-0 add placeholder. Tapping an entry
 * opens the picker for the placeholder, or ImageActivity for a saved photo. The presenter answers
 * through submitRepairResualt, which routes its toast and delayed result through resultHandler.
 */
package com.garnevik.mobilephone.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.garnevik.mobilephone.adapter.ComplaintPhotoAdapter;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.mvp.contract.RepairSubmitContract;
import com.garnevik.mobilephone.presenter.RepairSubmitPresenter;
import com.garnevik.mobilephone.model.ComplaintPhotoDef;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.utils.FileUtils;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.utils.oss.OSSUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.ActionSheetDialog;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.DropDownListView;
import com.garnevik.mobilephone.view.MoreGridView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class RepairActivity extends BaseMvpActivity implements RepairSubmitContract.View, ActionBarView.ActionBarItemListener {

  /**
   * Request code for the gallery pick; it must differ from SELECT_PIC_BY_TACK_PHOTO so that
   * onActivityResult can tell the two sources apart.
   */
  private final int             albumRequestCode = 1;

  /**
   * The four msg codes are what values for resultHandler and must stay distinct, because
   * handleMessage switches on them.
   */
  private final int             msgFailure       = 1;

  private final int             msgSubmitSuccess = 2;

  private final int             msgImageSaved    = 3;

  private final int             msgFinish        = 4;

  /**
   * Grid model: type 0 is the add placeholder kept as the last entry, and type 1 is a saved photo.
   */
  private List<ComplaintPhotoDef> photoList;

  private ComplaintPhotoAdapter photoAdapter;

  private MoreGridView          photoGridView;

  /**
   * URI the camera writes to; it is kept in a field because the camera result is read later in
   * onActivityResult.
   */
  private Uri                   photoUri;

  public static final int       SELECT_PIC_BY_TACK_PHOTO = 2;

  private DropDownListView      repairTypeList;

  private EditText              contentEdit, addressEdit;

  private ActionBarView         actionBar;

  private LinearLayout          callPhoneLayout;

  private FrameLayout           submitButton;

  private DialogBuilder         loadingDialog;

  /**
   * Carries the image-saved message from the worker thread back to the thread that built the
   * activity, along with the submit outcomes.
   */
  private ResultHandler         resultHandler    = new ResultHandler(this);

  private List<String>          uploadedPhotos   = new ArrayList<>();

  /**
   * Set in initData; a null role leaves the address empty and makes the call button do nothing.
   */
  private JHRole                currentRole;

  @Inject
  public RepairSubmitPresenter  impl;

  @Override
  protected MvpPresenter initImmersionBar() {

    return initComponent();
  }

  @Override
  public void setRootView(Bundle savedInstanceState) {

    setContentView(R.layout.activity_repair);

    // Configures the shared OSS helper with this activity as soon as the layout is set.
    OSSUtils.instance().setOssClient(this);
  }

  protected RepairSubmitPresenter initComponent() {

    activityComponent.inject(this);

    return impl;
  }

  @Override
  public void initWidget() {

    super.initWidget();

    actionBar = (ActionBarView) findViewById(R.id.action_bar);
    actionBar.setOnActionBarClickListener(this);

    actionBar.getTitleEditText().setVisibility(View.GONE);
    actionBar.hideRightButton();

    actionBar.setLeftTextview("返回");
    actionBar.setTitle("物业报修");
    actionBar.setLeftImage(R.drawable.icon_back);
    actionBar.setBackgrounColor(Color.TRANSPARENT);

    ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

    callPhoneLayout = (LinearLayout) findViewById(R.id.call_phone);
    callPhoneLayout.setOnClickListener(this);

    addressEdit = (EditText) findViewById(R.id.addrEditText);
    contentEdit = (EditText) findViewById(R.id.cEditText);

    repairTypeList = (DropDownListView) findViewById(R.id.drop_down_list_view);

    // Repair types come from a string-array resource; the key of the selected entry is sent on
    // submit.
    String[] strArray = getResources().getStringArray(R.array.ayyay_types_of_repair);
    repairTypeList.setData(strArray);

    submitButton = (FrameLayout) findViewById(R.id.submit_complaint_button);
    submitButton.setOnClickListener(this);

    photoGridView = (MoreGridView) findViewById(R.id.complaint_photo_gridview);
    // Grid taps pass their position to showPhotoOptions, which looks it up in photoList.
    photoGridView.setOnItemClickListener((parent, view, position, id) -> showPhotoOptions(position));
  }

  /**
   * Type 0 offers camera or gallery in a sheet that cannot be cancelled; type 1 opens
   * ImageActivity with the photo's url and the complaint string as the back label. Other types do
   * nothing.
   */
  private void showPhotoOptions(int position) {

    if (photoList.get(position).getType() == 0) {
      new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, item -> takePhoto()).addSheetItem("从相册选取",
          ActionSheetDialog.SheetItemColor.Blue,
          item -> startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), albumRequestCode)).show();
    } else if (photoList.get(position).getType() == 1) {
      Intent intent = new Intent();
      intent.putExtra(ImageActivity.URL_KEY, photoList.get(position).getUrl());
      intent.putExtra(ImageActivity.BACK_KEY, getResources().getString(R.string.community_complaint));
      intent.setClass(this, ImageActivity.class);
      startActivity(intent);
    }
  }

  @Override
  public void widgetClick(View view) {

    super.widgetClick(view);
    int id = view.getId();
    if (id == R.id.call_phone) {

      callPhone();

    } else if (id == R.id.submit_complaint_button) {
      // Address and then content must be non-empty; photos and repair type are not validated.
      if (StringUtils.isEmpty(addressEdit.getText().toString())) {
        Toast.makeText(this, "详细地址必须填写！", Toast.LENGTH_SHORT).show();
      } else if (StringUtils.isEmpty(contentEdit.getText().toString())) {
        Toast.makeText(this, "报修内容必须填写！", Toast.LENGTH_SHORT).show();
      } else {
        showLoadingDialog("正在提交...");
        // uploadedPhotos is emptied before each submission; the photo list passed on still
        // includes the trailing placeholder.
        uploadedPhotos.clear();
        ((RepairSubmitPresenter) presenter).submitRepair(photoList, contentEdit.getText().toString(), addressEdit.getText().toString(),
            repairTypeList.getContent().getKey());

        // Logs an analytics event tagged with the community code right after the request starts,
        // without waiting for its result.
        MobclickAgent.onEvent(AppApplication.getAppContext(), "Android_Repaird", RoleUtils.getCommCode());
      }
    }
  }

  private void callPhone() {

    // Calling the manager needs a role; without one the tap is ignored, and a failure shows the
    // returned message.
    if (currentRole != null) {
      DALDEZOCore.getCallService().callManager(new JHCallback() {
        @Override
        public void onFailure(int code, String msg) {

          super.onFailure(code, msg);
          Toast.makeText(RepairActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
      });
    }
  }

  @Override
  public void onActionBarItemClicked(View v) {

    if (v.getId() == R.id.left_button) {
      finish();
    }
  }

  @Override
  public void initData() {

    super.initData();

    // The placeholder is the first entry added; later photos are inserted before it, so it stays
    // last.
    ComplaintPhotoDef photoDef = new ComplaintPhotoDef(R.drawable.gridview_addpic, 0, "123");

    currentRole = DALDEZOCore.getUserService().getCurrentRole();
    if (null != currentRole) {addressEdit.setText(RoleUtils.formatRoomName(currentRole));}

    photoList = new ArrayList<>();
    photoList.add(photoDef);

    photoAdapter = new ComplaintPhotoAdapter(this, photoList);
    photoGridView.setAdapter(photoAdapter);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Both sources decode a Bitmap on this thread, then save it on a worker. A null bitmap, or a
    // null camera URI, ends the flow with no dialog shown.
    if (resultCode == Activity.RESULT_OK && requestCode == albumRequestCode) {
      Uri uri = data.getData();
      Bitmap bm = FileUtils.getBitmapFromUri(getContentResolver(), uri);
      if (bm != null) {
        showLoadingDialog("正在处理图片...");

        new ImageSaveThread(bm).start();
      }
    } else if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PIC_BY_TACK_PHOTO) {
      if (null != photoUri) {
        Bitmap bm = FileUtils.getBitmapFromUri(getContentResolver(), photoUri);
        if (bm != null) {
          showLoadingDialog("正在处理图片...");

          new ImageSaveThread(bm).start();
        }
      }
    }
  }

  /**
   * Saves one bitmap under a time-based .jpg name in the temp picture directory, passing 512 to
   * saveBitmap, then posts the file name as msgImageSaved.
   */
  private class ImageSaveThread extends Thread {

    private Bitmap bitmap;

    ImageSaveThread(Bitmap bitmap) {

      this.bitmap = bitmap;
    }

    @Override
    public void run() {

      super.run();

      String imageName = generateImageName() + ".jpg";
      FileUtils.saveBitmap(AppConstants.tempPicDir, imageName, bitmap, 512);

      resultHandler.obtainMessage(msgImageSaved, imageName).sendToTarget();
    }
  }

  /**
   * Names files by the milliseconds elapsed since 1900-01-01 local midnight. That start date has
   * negative epoch time, so the name is larger than the current epoch millis. If parsing throws, a
   * random UUID string is used instead.
   */
  private static String generateImageName() {

    String imageName = null;

    try {
      //设定日期起点为1900年1月1日
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      Date date = format.parse("1900-01-01");//定义起始日期
      Date dateTwo = new Date();

      imageName = String.valueOf(dateTwo.getTime() - date.getTime());
    } catch (Exception e) {
      //失败，用UUID生成随机码
      imageName = UUID.randomUUID().toString();
    }

    return imageName;
  }

  /**
   * 此方法用来实现拍照功能
   */
  private String takePhoto() {

    // Needs a storage root. It inserts an empty MediaStore image row to get the URI the camera
    // will fill, then starts capture with SELECT_PIC_BY_TACK_PHOTO. It returns the current
    // photoUri as text, or null.
    if (null != AppConstants.storageRoot) {
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      ContentValues contentValues = new ContentValues();
      photoUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

      intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
      startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
    } else {
      Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
    }

    return photoUri != null ? photoUri.toString() : null;
  }

  /**
   * Drops messages once the activity has been collected; otherwise it handles the four msg codes.
   */
  private class ResultHandler extends Handler {

    WeakReference<RepairActivity> activityRef;

    ResultHandler(RepairActivity activity) {

      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {

      super.handleMessage(msg);

      RepairActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }

      switch (msg.what) {
        case msgFailure: {
          Toast.makeText(RepairActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
          break;
        }

        case msgSubmitSuccess: {
          Toast.makeText(RepairActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
          break;
        }

        case msgImageSaved: {
          String imageName = (String) msg.obj;

          ComplaintPhotoDef photoDef = new ComplaintPhotoDef(0, 1,
              AppConstants.tempPicDir + imageName, imageName);
          // Inserting at size - 1 keeps the placeholder last: with [add], a new photo goes to
          // index 0, giving [photo, add].
          photoList.add(photoList.size() - 1, photoDef);

          photoAdapter.notifyDataSetChanged();

          dismissLoadingDialog();
          break;
        }

        case msgFinish: {
          // Delayed finish step: passes RepairListActivity and result 1 to the base class's
          // setResult.
          setResult(RepairListActivity.class, 1);
          break;
        }

        default:
          break;
      }
    }
  }

  /**
   * Closes the loading dialog first. A positive code posts the success toast and, 1000 ms later,
   * msgFinish; zero or a negative code posts only the failure toast.
   */
  @Override
  public void submitRepairResualt(int code, String msg) {

    dismissLoadingDialog();

    if (code > 0) {
      //提交成功
      resultHandler.obtainMessage(msgSubmitSuccess, msg).sendToTarget();
      resultHandler.sendEmptyMessageDelayed(msgFinish, 1000);
    } else {
      resultHandler.obtainMessage(msgFailure, msg).sendToTarget();
    }
  }

  /**
   * Replaces any open loading dialog with a new one showing message; the cancel button's action is
   * empty.
   */
  private void showLoadingDialog(String message) {

    dismissLoadingDialog();

    View alarmView = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
    ((TextView) alarmView.findViewById(R.id.alarm_text)).setText(message);

    loadingDialog = new DialogBuilder(this).setView(alarmView);
    loadingDialog.setNegativeButton("取消", v -> {

    });
    loadingDialog.show();
  }

  /**
   * Does nothing when no dialog exists or when it is already hidden.
   */
  private void dismissLoadingDialog() {

    if (null != loadingDialog && loadingDialog.isShowing()) loadingDialog.dismiss();
  }
}
