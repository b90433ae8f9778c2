/*
 * Settings menu screen that sets up its title bar and status-bar tint, then routes taps on four
 * rows to other screens. Two of the rows open NetworkORJurisdictionActivity and differ only in the
 * TYPE extra, "Network" or "ShortCut", which that screen reads to choose which part of its layout
 * to show.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.view.ActionBarView;

public class MoreSettingActivity extends BaseActivity implements
		View.OnClickListener, ActionBarView.ActionBarItemListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set here rather than in setRootView, which is left empty.
		setContentView(R.layout.activity_more_setting);
		ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
		actionBar.setOnActionBarClickListener(this);
		actionBar.getTitleEditText().setVisibility(View.GONE);
		actionBar.hideRightButton();
		actionBar.setLeftTextview("个人中心");
        actionBar.setTitle("设置");
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0);
        ImmersionBar.with(this)
                .statusBarColor(R.color.top_bg_new)
                .fitsSystemWindows(true)
                .init();
		((RelativeLayout) findViewById(R.id.about)).setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.setting_btn)).setOnClickListener(this);

		((RelativeLayout) findViewById(R.id.submit_feedback_btn)).setOnClickListener(this);

		findViewById(R.id.addshortcut_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.setting_btn) {
			Intent intent = new Intent();
			// The receiving screen compares TYPE by exact string, so this value must match what it
			// checks for. Request code 1 is shared by all three launches that expect a result.
			intent.putExtra("TYPE", "Network");
			intent.setClass(MoreSettingActivity.this,
					NetworkORJurisdictionActivity.class);
			startActivityForResult(intent, 1);
		} else if (i == R.id.submit_feedback_btn) {
			// This call and startActivity below are the overloads that take a class, not an
			// Intent.
			startActivityForResult(SubmitFeedbackActivity.class, 1);
		} else if (i == R.id.about) {
			startActivity(AboutActivity.class);
		} else if (i == R.id.addshortcut_btn) {
			Intent intent = new Intent();
			intent.putExtra("TYPE", "ShortCut");
			intent.setClass(MoreSettingActivity.this,
					NetworkORJurisdictionActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActionBarItemClicked(View v) {
		if (v.getId() == R.id.left_button) {
			finish();
		}

	}

	@Override
	public void setRootView(Bundle savedInstanceState) {
	}
}
