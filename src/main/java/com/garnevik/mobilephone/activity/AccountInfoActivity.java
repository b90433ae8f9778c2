/*
 * Edits the signed-in user's profile. initData shows the account name plus the avatar URL and
 * nickname passed by the caller. The two rows launch either the system image picker or
 * ResetActivity. Results come back through onActivityResult: a picked image goes into a crop
 * intent built by the presenter, the crop result is turned into a drawable by the presenter with a
 * fixed save path, and a non-empty new nickname is sent with uploadAccount. The presenter reports
 * back through uploadCallback, which shows a success or failure toast.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.appcore.R;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.model.UserAccountInfo;
import com.garnevik.mobilephone.mvp.contract.UploadContract;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.presenter.UploadPresenter;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.utils.ToastUtils;
import com.garnevik.mobilephone.utils.oss.OSSUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.RoundImageView;

import java.io.File;

import javax.inject.Inject;

/**
 * 个人信息：头像（选图、裁剪、上传）和昵称（ResetActivity flag 2）
 */
public class AccountInfoActivity extends BaseMvpActivity implements UploadContract.View, ActionBarView.ActionBarItemListener {

    /**
     * onActivityResult uses these request codes to tell the picker, the crop screen and the
     * nickname screen apart, so the three must stay distinct.
     */
    private static final int REQUEST_PICK_IMAGE = 1;
    private static final int REQUEST_CROP_IMAGE = 2;
    private static final int REQUEST_NICKNAME = 3;

    @Inject
    public UploadPresenter imp;

    private RoundImageView avatarImage;
    private TextView nicknameText;

    @Override
    protected MvpPresenter initImmersionBar() {
        activityComponent.inject(this);
        // Injection runs before imp is returned, so the base class never receives a null
        // presenter.
        return imp;
    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_info);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview(getResources().getString(R.string.personal_center));
        actionBar.setTitle(getResources().getString(R.string.account_info));
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        avatarImage = (RoundImageView) findViewById(R.id.account_avatar);
        nicknameText = (TextView) findViewById(R.id.account_nickname_text);
        findViewById(R.id.account_avatar_layout).setOnClickListener(this);
        findViewById(R.id.account_nickname_layout).setOnClickListener(this);
        // 头像上传到OSS，与报修、人脸录入相同
        OSSUtils.instance().setOssClient(this);
    }

    @Override
    public void initData() {
        super.initData();
        ((TextView) findViewById(R.id.account_username_text)).setText(RoleUtils.getUserAccount());
        // 个人中心传入的头像地址和昵称（未加载时为null）
        String headpicUrl = getIntent().getStringExtra("headpicUrl");
        // An empty or missing URL keeps whatever avatar the layout shows; otherwise Glide shows
        // the default avatar while loading and on error.
        if (!StringUtils.isEmpty(headpicUrl)) {
            Glide.with(this).load(headpicUrl).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(avatarImage);
        }
        String nickName = getIntent().getStringExtra("nickName");
        if (!StringUtils.isEmpty(nickName)) {
            nicknameText.setText(nickName);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        // The avatar row asks any app that handles ACTION_PICK for an image of any format.
        if (id == R.id.account_avatar_layout) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (id == R.id.account_nickname_layout) {
            Intent intent = new Intent(this, ResetActivity.class);
            intent.putExtra("flag", 2);
            startActivityForResult(intent, REQUEST_NICKNAME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is dropped for all three requests, including a nickname screen
        // that finishes without data.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data.getData() != null) {
            // Picking starts a second round trip: the presenter wraps the chosen image's Uri in a
            // crop intent, whose result returns as REQUEST_CROP_IMAGE.
            startActivityForResult(imp.buildPickIntent(data.getData()), REQUEST_CROP_IMAGE);
        } else if (requestCode == REQUEST_CROP_IMAGE && resultCode == RESULT_OK) {
            // 裁剪后的头像另存后上传，成功与否由uploadCallback告知
            String newImgPath = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "jh_head_upload.png").getPath();
            // The target is a fixed file name under app-specific external Pictures storage, so
            // every crop uses the same path. A null drawable leaves the avatar shown as it was.
            Drawable avatar = imp.loadIcon(data, this, newImgPath);
            if (avatar != null) {
                avatarImage.setImageDrawable(avatar);
            }
        } else if (requestCode == REQUEST_NICKNAME) {
            // ResetActivity 以 "nickname" 返回昵称，不合格或未修改时为空
            String nickname = data.getStringExtra("nickname");
            if (!StringUtils.isEmpty(nickname)) {
                nicknameText.setText(nickname);
                // The label changes before the upload reports back. The update carries only the
                // username and the new nickname.
                UserAccountInfo account = new UserAccountInfo();
                account.setUsername(RoleUtils.getUserAccount());
                account.setNickName(nickname);
                imp.uploadAccount(account);
            }
        }
    }

    @Override
    public void uploadCallback(int errorCode, String imagePath) {
        // A positive errorCode means success; zero or a negative code shows the failure toast with
        // the second argument appended.
        if (errorCode > 0) {
            ToastUtils.showSuccess(this, "修改成功");
        } else {
            ToastUtils.showError(this, "修改失败" + imagePath);
        }
    }

    @Override
    public void onActionBarItemClicked(View v) {
        if (v.getId() == R.id.left_button) {
            finish();
        }
    }
}
