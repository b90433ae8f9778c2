/*
 * Shows an About screen. The base activity gets its presenter from initImmersionBar, which first
 * injects the StartupPresenter. The screen then sets up the action bar and shows the app name
 * followed by the installed version name. Tapping the update row calls the presenter's init, and
 * the left action-bar button closes the screen.
 */
package com.garnevik.mobilephone.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.mvp.contract.EmptyContract;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.presenter.StartupPresenter;
import com.garnevik.mobilephone.view.ActionBarView;

import javax.inject.Inject;

/**
 * 关于：显示版本号，检查更新
 */
public class AboutActivity extends BaseMvpActivity implements EmptyContract.View, ActionBarView.ActionBarItemListener {

    @Inject
    public StartupPresenter impl;

    @Override
    protected MvpPresenter initImmersionBar() {
        // Injection must happen before impl is returned, otherwise the base class receives a null
        // field.
        activityComponent.inject(this);
        return impl;
    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview(getResources().getString(R.string.more_setting));
        actionBar.setTitle(getResources().getString(R.string.about));
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        findViewById(R.id.check_update).setOnClickListener(this);
        // Starts empty, so a failed package lookup shows the app name followed by V with no
        // version.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version_text)).setText(getResources().getString(R.string.app_name) + " V" + versionName);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // Only the update row is handled here; other clicks reach just the base handler.
        if (v.getId() == R.id.check_update) {
            // 检查更新：有新版本时提示下载，否则提示已是最新版本
            impl.init(this);
        }
    }

    @Override
    public void onActionBarItemClicked(View v) {
        // Only the left button is acted on, since the right one is hidden in initWidget.
        if (v.getId() == R.id.left_button) {
            finish();
        }
    }
}
