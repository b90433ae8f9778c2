/*
 * Shows a community-complaint form: a header, the user's district name, a drop-down of complaint
 * types, a phone row that opens the dialer, and a photo grid. The grid is backed by photoList,
 * which always ends with an "add" tile; tapping that tile offers the camera or the gallery, and
 * each result comes back through onActivityResult and is inserted just before the tile. Tapping
 * any other photo opens it full screen in ImageActivity. initWidget must bind the views before
 * initData fills them, and submitting only closes the screen.
 */
package com.garnevik.mobilephone.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.adapter.ComplaintPhotoAdapter;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.model.ComplaintPhotoDef;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.ActionSheetDialog;
import com.garnevik.mobilephone.view.DropDownListView;
import com.garnevik.mobilephone.view.MoreGridView;

import java.util.ArrayList;
import java.util.List;

public class ComplaintActivity extends BaseActivity implements ActionBarView.ActionBarItemListener{

	/*头部*/
	private ActionBarView actionBar;
    /*小区名称*/
    private TextView districtNameText;
	/*投诉种类*/
	private DropDownListView complaintTypeList;
	/*提交*/
    private FrameLayout submitButton;
    /*拨号*/
    private LinearLayout callPhoneLayout;
    /*电话*/
    private TextView phoneNumberText;
    /*相册*/
    private MoreGridView photoGridView;
    /*相册数据源*/
    private List<ComplaintPhotoDef> photoList;
    /*相册适配器*/
    private ComplaintPhotoAdapter photoAdapter;
    /*照相*/
    public static final int SELECT_PIC_BY_TACK_PHOTO = 2;
    /*相册请求码*/
    private final int galleryRequestCode = 1;
    /**
     * The MediaStore entry that takePhoto creates before it starts the camera. It is kept in a
     * field because the camera's result arrives later in onActivityResult, and that result carries
     * no URI.
     */
    private Uri photoUri;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_complaint);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        //头部
        actionBar = (ActionBarView)findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview(getResources().getString(R.string.home_page));
        actionBar.setTitle(getResources().getString(R.string.community_complaint));
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(Color.TRANSPARENT);
        // Tints the status bar and sets fitsSystemWindows, so the layout starts below the status
        // bar rather than under it.
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        //电话
        callPhoneLayout = (LinearLayout)findViewById(R.id.call_phone);
        callPhoneLayout.setOnClickListener(this);
        //电话号码
        phoneNumberText = (TextView)findViewById(R.id.number_phone);

        //小区名称
        districtNameText = (TextView)findViewById(R.id.district_name);

		//投诉
		complaintTypeList = (DropDownListView)findViewById(R.id.drop_down_list_view);
        // The complaint categories come from a string-array resource and are handed straight to
        // the drop-down.
        String [] moneyTypes = getResources().getStringArray(R.array.ayyay_types_of_complaints);
        complaintTypeList.setData(moneyTypes);

		//提交
        submitButton = (FrameLayout)findViewById(R.id.submit_complaint_button);
        submitButton.setOnClickListener(this);

        //相册
        photoGridView = (MoreGridView)findViewById(R.id.complaint_photo_gridview);
        // Grid taps are routed by the tapped entry's type: type 0 is the trailing add tile and
        // type 1 is a chosen photo.
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The add tile shows a non-cancelable action sheet with two choices, camera and
               // gallery.
               if(photoList.get(position).getType() == 0){
                   //弹出窗口
                   new ActionSheetDialog(ComplaintActivity.this).builder()
                           .setCancelable(false).setCanceledOnTouchOutside(false)
                           .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                                   new ActionSheetDialog.OnItemClickListener() {
                                       @Override
                                       public void onItemClick(int which) {
                                         //拍照
                                           takePhoto();
                                       }
                                   })
                           .addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Blue,
                                   new ActionSheetDialog.OnItemClickListener() {
                                       @Override
                                       public void onItemClick(int which) {
                                         //相册
                                           Intent intent = new Intent(Intent.ACTION_PICK,
                                                   MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                           // The chosen image comes back in onActivityResult under
                                           // galleryRequestCode.
                                           startActivityForResult(intent, galleryRequestCode);
                                       }
                                   })
                           .show();
               }else if(photoList.get(position).getType() == 1){
                   //查看图片
                    Intent intent = new Intent();
                    // ImageActivity gets the photo's URL and the complaint title to use as its
                    // back label.
                    intent.putExtra(ImageActivity.URL_KEY, photoList.get(position).getUrl());
                    intent.putExtra(ImageActivity.BACK_KEY, getResources().getString(R.string.community_complaint));
                    intent.setClass(ComplaintActivity.this, ImageActivity.class);
                    startActivity(intent);
               }
            }
        });
    }

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int viewId = v.getId();
		// The dial intent only opens the dialer with the number already filled in. The number is
		// whatever text the phone TextView holds at the time of the tap.
		if (viewId == R.id.call_phone) {
            //拨号
            Intent dialIntent = new Intent("android.intent.action.DIAL",
                    Uri.parse("tel:" + phoneNumberText.getText().toString()));
            // Starts the dialer in its own task.
            dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dialIntent);
		} else if (viewId == R.id.submit_complaint_button) {
            // Submitting sends nothing and only closes the screen.
            finish();
		}
	}

    @Override
    public void onActionBarItemClicked(View item) {
        // Only the left header button is handled, and it goes back.
        if (item.getId() == R.id.left_button) {
            finish();
        }
    }

    @Override
    public void initData() {
        super.initData();
        //添加图片
        ComplaintPhotoDef addPhoto = new ComplaintPhotoDef(R.drawable.gridview_addpic, 0, "123");
        //小区
        JHRole currentRole = DALDEZOCore.getUserService().getCurrentRole();
        // With no current role, the district name keeps its layout text.
        if (currentRole != null) {
            districtNameText.setText(currentRole.getCommName());
        }
        // The list and the adapter share one instance. onActivityResult changes the list in place
        // and then calls notifyDataSetChanged.
        photoList = new ArrayList<ComplaintPhotoDef>();
        photoList.add(addPhoto);
        photoAdapter = new ComplaintPhotoAdapter(this, photoList);
        photoGridView.setAdapter(photoAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK, so a cancelled pick or capture is ignored.
        if (resultCode == -1 && requestCode == galleryRequestCode) {
            //获得图匹的Uri
            Uri uri = data.getData();
            // A URI with an empty authority is skipped, and no content query is made for it.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                // 查询选择图片
                Cursor cursor = getContentResolver().query(
                        uri,
                        new String[] { MediaStore.Images.Media.DATA },
                        null,
                        null,
                        null);
                // 返回 没找到选择图片
                if (null == cursor) {
                    return;
                }
                // 光标移动至开头 获取图片路径
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // If the cursor has no rows or no DATA column, it is closed and nothing is added.
                if (!cursor.moveToFirst() || columnIndex < 0) {
                    cursor.close();
                    return;
                }
                String path = cursor.getString(columnIndex);

                ComplaintPhotoDef addPhoto = new ComplaintPhotoDef(0, 1, path);
                // The photo is inserted before the add tile. Example: [add] has size 1, so the
                // photo goes in at 0, giving [p1, add]; the next one goes in at 1, giving [p1, p2,
                // add].
                photoList.add(photoList.size() - 1, addPhoto);
                photoAdapter.notifyDataSetChanged();

                cursor.close();
            }
        }else if(resultCode == -1 && requestCode == SELECT_PIC_BY_TACK_PHOTO) {
            // A null photoUri means the MediaStore insert in takePhoto returned nothing, so no
            // entry is added.
            if (photoUri != null) {

                ComplaintPhotoDef addPhoto = new ComplaintPhotoDef(0, 1, photoUri.toString());
                photoList.add(photoList.size() - 1, addPhoto);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 调用拍照功能，照片写入系统相册
     */
    private String takePhoto(){
        // The camera is started only when AppConstants.storageRoot is set; otherwise a toast
        // reports that no memory card exists.
        if (AppConstants.storageRoot != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            // An empty row is inserted first so that EXTRA_OUTPUT tells the camera where to write
            // the full image.
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
        // Returns the new entry's URI as a string. If the insert failed, it returns null.
        return photoUri != null ? photoUri.toString() : null;
    }


}
