/*
 * Shows one image full screen. The URL and an optional back-button label arrive as intent extras,
 * Glide loads the URL into a zoomable PhotoView, and the screen closes from the back button or
 * from PhotoView's finish callback.
 */
package com.garnevik.mobilephone.activity;

import android.os.Bundle;
import android.view.View;

import com.appcore.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.view.ActionBarView;

import uk.co.senab.photoview.PhotoView;

public class ImageActivity extends BaseActivity implements ActionBarView.ActionBarItemListener {
    /**
     * Intent extra keys that callers use to pass the image URL and the back-button text.
     */
    public static String URL_KEY = "ImageActivity_url";
    public static String BACK_KEY = "BACK_KEY";
    private String imageUrl;
    private String backTitle;
    private ActionBarView actionBar;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.image_activity);
        actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview(getResources().getString(R.string.photo_album));
        actionBar.setTitle(getResources().getString(R.string.view_photos));
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0x0);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        backTitle = getIntent().getStringExtra(BACK_KEY);
        // Without the extra, the photo-album string set in setRootView stays as the back label.
        if (backTitle != null)
            actionBar.setLeftTextview(backTitle);
        PhotoView mImageView = (PhotoView) findViewById(R.id.images);
        imageUrl = getIntent().getStringExtra(URL_KEY);

        // DiskCacheStrategy.ALL keeps both the source and the transformed image in Glide's disk
        // cache, so reopening the same URL can skip the download.
        Glide.with(this).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageView);
        // The finish listener's scale arguments are ignored; any finish signal from PhotoView
        // closes the screen.
        mImageView.setOnFinishListener((v, scaleX, scaleY) -> finish());
    }

    @Override
    public void onActionBarItemClicked(View v) {
        int id = v.getId();
        if (id == R.id.left_button) {//左侧返回按钮
            finish();
        }
    }
}
