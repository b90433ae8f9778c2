/*
 * Settings screen with two modes chosen by the TYPE intent extra. "Network" shows two switches,
 * one for Wi-Fi-only data and one for Wi-Fi-only video. "ShortCut" hides the switches and offers a
 * button that asks HomePageManager to add a desktop shortcut, plus coloured help text on granting
 * the shortcut permission. initWidget picks the mode, and initData then loads both switch states,
 * so the switch fields are looked up in either mode. The Wi-Fi flag lives in shared preferences
 * under KEY_ONLY_WIFI, while the video flag is written through the core setting service and read
 * back from JHSettingInfo.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.utils.HomePageManager;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.SlideSwitch;

public class NetworkORJurisdictionActivity extends BaseActivity implements
		ActionBarView.ActionBarItemListener {
	private SlideSwitch onlyWifiSwitch;	 // 仅wifi
	private SlideSwitch onlyWifiVideoSwitch; // 仅wifi 视频
	private ActionBarView actionBar;
	private TextView tipsText;
	private RelativeLayout tipsLayout;
	@Override
	public void setRootView(Bundle savedInstanceState) {
		setContentView(R.layout.network_or_jurisdiction);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		String type = getIntent().getStringExtra("TYPE");
		// Shortcut mode builds its view first because showShortcutTips writes into tipsText and
		// tipsLayout, which initShortcutView looks up.
		if (type.equals("ShortCut")) {
			initShortcutView();
			showShortcutTips();
		} else if (type.equals("Network")) {
			initImmersionBar();
		}
	}

	private void initImmersionBar() {
		actionBar = (ActionBarView) findViewById(R.id.action_bar);
		actionBar.setOnActionBarClickListener(this);
		actionBar.getTitleEditText().setVisibility(View.GONE);
		actionBar.hideRightButton();
		actionBar.setLeftTextview(getResources().getString(R.string.personal_center));
		actionBar.setTitle(getResources().getString( R.string.network_or_jurisdiction));
		actionBar.setLeftImage(R.drawable.icon_back);
		actionBar.setBackgrounColor(0);
		ImmersionBar.with(this)
				.statusBarColor(R.color.top_bg_new)
				.fitsSystemWindows(true)
				.init();
		// Network mode hides the shortcut row and the help panel; shortcut mode hides the two
		// switch rows instead.
		findViewById(R.id.rl_addshortcut).setVisibility(View.GONE);
		findViewById(R.id.rl_tips).setVisibility(View.GONE);

		onlyWifiSwitch = (SlideSwitch) findViewById(R.id.only_wifi_togglebutton);
		onlyWifiSwitch
				.setSlideListener(new SlideSwitch.SlideListener() {

					@Override
					public void onSwitchOff() {
						// Each toggle is saved at once, so nothing needs saving when the screen is
						// left.
						SharedPreUtils.put(NetworkORJurisdictionActivity.this, "KEY_ONLY_WIFI",
								false);
					}

					@Override
					public void onSwitchOn() {
						SharedPreUtils.put(NetworkORJurisdictionActivity.this, "KEY_ONLY_WIFI",
								true);
					}
				});
		onlyWifiVideoSwitch = (SlideSwitch) findViewById(R.id.only_wifi_video_togglebutton);
		onlyWifiVideoSwitch.setSlideListener(new SlideSwitch.SlideListener() {

			@Override
			public void onSwitchOff() {
				DALDEZOCore.getSettingService().setOnlyWifiVideo(false);
			}

			@Override
			public void onSwitchOn() {
				DALDEZOCore.getSettingService().setOnlyWifiVideo(true);
			}
		});
	}

	/**
	 * 初始化创建快捷方式的view
	 */
	private void initShortcutView() {
		actionBar = (ActionBarView) findViewById(R.id.action_bar);
		actionBar.setOnActionBarClickListener(this);
		actionBar.getTitleEditText().setVisibility(View.GONE);
		actionBar.setLeftTextview(getResources().getString(R.string.more_setting));
		actionBar.setTitle(getResources().getString(R.string.add_shortcut));
		actionBar.setLeftImage(R.drawable.icon_back);
		actionBar.setBackgrounColor(0);
		// The right-hand text serves as the create button; taps on it arrive in
		// onActionBarItemClicked as right_button.
		actionBar.setRightTextView("创建快捷方式");
		ImmersionBar.with(this)
				.statusBarColor(R.color.top_bg_new)
				.fitsSystemWindows(true)
				.init();
		// The switches are looked up even though their rows are hidden, because initData sets
		// their state in both modes.
		onlyWifiSwitch = (SlideSwitch) findViewById(R.id.only_wifi_togglebutton);
		onlyWifiVideoSwitch = (SlideSwitch) findViewById(R.id.only_wifi_video_togglebutton);
		findViewById(R.id.setting_only_wifi).setVisibility(View.GONE);
		findViewById(R.id.setting_only_wifi_video).setVisibility(View.GONE);

		findViewById(R.id.btn_addshortcut).setOnClickListener(this);
		findViewById(R.id.rl_addshortcut).setOnClickListener(this);

		tipsLayout = (RelativeLayout) findViewById(R.id.rl_tips);
		tipsText = (TextView) findViewById(R.id.text_tips_info);
		findViewById(R.id.TextApply).setOnClickListener(this);
	}

	@Override
	public void initData() {
		super.initData();
		// Defaults to false when the preference was never written.
		onlyWifiSwitch.setState(SharedPreUtils.getBooleanValue(this,
				"KEY_ONLY_WIFI", false));
		onlyWifiVideoSwitch.setState(JHSettingInfo.instance().getOnlyWifiVideo());
	}

	// 创建快捷开锁需要开启快捷方式权限的提示
	private void showShortcutTips() {
		// The text is assembled from plain pieces and three blue phrases, with the app name from
		// resources spliced into the permission steps.
		SpannableStringBuilder builder = new SpannableStringBuilder("\t\t\t点击");

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder("右上角按钮");
		ForegroundColorSpan orange = new ForegroundColorSpan(Color.BLUE);
		stringBuilder.setSpan(orange, 0, stringBuilder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(stringBuilder);

		String msg2 = "后,请在桌面查看是否生成";
		builder.append(msg2);

		// Clearing the reused builder does not affect builder, because append already copied its
		// characters and span there. A new span object is made for each phrase so that each one
		// colours only its own range.
		stringBuilder.clear();
		stringBuilder.append("快捷开锁");
		ForegroundColorSpan orange2 = new ForegroundColorSpan(Color.BLUE);
		stringBuilder.setSpan(orange2, 0, stringBuilder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(stringBuilder);

		String msg3 = "快捷方式，如果没有，按照以下步骤开启权限：“系统设置”-->“权限管理”-->“应用”-->点击“"
				+ getResources().getString(R.string.app_name) + "”APP，进入权限管理,开启";
		builder.append(msg3);

		stringBuilder.clear();
		stringBuilder.append("创建桌面快捷方式");
		ForegroundColorSpan orange3 = new ForegroundColorSpan(Color.BLUE);
		stringBuilder.setSpan(orange3, 0, stringBuilder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(stringBuilder);

		String msg = "权限，重新点击右上角按钮按钮";
		builder.append(msg);

		tipsText.setText(builder);
		if (tipsLayout.getVisibility() == View.GONE) {
			tipsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key reports result code 2 with an empty intent before closing; the left
			// title button closes without setting a result.
			setResult(2, new Intent());
			finish();
		}
		return false;
	}

	@Override
	public void onActionBarItemClicked(View v) {
		int id = v.getId();
		if (id == R.id.left_button) {
			finish();
		} else if (id == R.id.right_button) {
			// Each tap requests another shortcut; the toast only points the user to the home
			// screen.
			HomePageManager.getInstance().addDesktopShortcut(this);
			Toast.makeText(this, "您已经点击过了，赶快去桌面查看吧！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_addshortcut || id == R.id.rl_addshortcut) {
			HomePageManager.getInstance().addDesktopShortcut(this);
		} else if (id == R.id.TextApply) {
			//跳转设置
			Intent intent = new Intent("android.settings.SETTINGS");
			// This action opens the system Settings app, where the user can grant the permission
			// described in the tips.
			startActivity(intent);
		}
	}
}
