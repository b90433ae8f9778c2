/*
 * Message notification settings with four switches. Sound, vibration and receive-new-messages are
 * stored as booleans in shared preferences, default true, and each switch writes its key as soon
 * as it is flipped. Do-not-disturb is instead sent to the core setting service and read back from
 * JHSettingInfo. initWidget attaches the listeners, and initData, which runs after it, sets the
 * starting positions.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.SlideSwitch;

/**
 * 消息通知
 */
public class MessageNotificationActivity extends BaseActivity implements ActionBarView.ActionBarItemListener {

    private SlideSwitch receiveNewMessagesSS;
    private SlideSwitch soundSS;
    private SlideSwitch vibrationSS;
    private SlideSwitch sSwitchDonotDisturb;
    private ActionBarView actionbarview;


    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.settings_message_notification);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        actionbarview = (ActionBarView) findViewById(R.id.action_bar);
        actionbarview.setOnActionBarClickListener(this);
        actionbarview.getTitleEditText().setVisibility(View.GONE);
        actionbarview.hideRightButton();
        actionbarview.setLeftTextview(getResources().getString(R.string.personal_center));
        actionbarview.setTitle(getResources().getString(R.string.message_notification));
        actionbarview.setLeftImage(R.drawable.icon_back);
        actionbarview.setBackgrounColor(0);
//		 获取当前Activity的ImmersionBar
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
        // 免打扰
        sSwitchDonotDisturb = (SlideSwitch) findViewById(R.id.sSwitchDonotDisturb);
        // Do-not-disturb is not stored in shared preferences here; each flip goes straight to the
        // setting service.
        sSwitchDonotDisturb.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void onSwitchOn() {
                DALDEZOCore.getSettingService().setDonotDisturb(true);
            }

            @Override
            public void onSwitchOff() {
                DALDEZOCore.getSettingService().setDonotDisturb(false);
            }
        });
        // 接收新消息
        receiveNewMessagesSS = (SlideSwitch) findViewById(R.id.receive_new_messages_togglebutton);
        // Each of the three local switches writes true or false under its own key. These keys must
        // match the ones read in initData, or the switches will not show their saved state.
        receiveNewMessagesSS.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void onSwitchOn() {
                SharedPreUtils.put(MessageNotificationActivity.this, "KEY_RECEIVE_NEW_MESSAGE", true);
            }

            @Override
            public void onSwitchOff() {
                SharedPreUtils.put(MessageNotificationActivity.this, "KEY_RECEIVE_NEW_MESSAGE", false);
            }
        });
        // 声音
        soundSS = (SlideSwitch) findViewById(R.id.sound_togglebutton);
        soundSS.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void onSwitchOn() {
                SharedPreUtils.put(MessageNotificationActivity.this, "KEY_MESSAGE_SOUND", true);
            }

            @Override
            public void onSwitchOff() {
                SharedPreUtils.put(MessageNotificationActivity.this, "KEY_MESSAGE_SOUND", false);
            }
        });
        // 震动
        vibrationSS = (SlideSwitch) findViewById(R.id.vibration_togglebutton);
        vibrationSS.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void onSwitchOn() {
                SharedPreUtils.put(MessageNotificationActivity.this, "KEY_MESSAGE_VIBRATION", true);
            }

            @Override
            public void onSwitchOff() {
                SharedPreUtils.put(MessageNotificationActivity.this, "KEY_MESSAGE_VIBRATION", false);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
    }

    @Override
    public void initData() {
        super.initData();
        // Missing keys default to true, so on first use sound, vibration and new messages all show
        // as on.
        soundSS.setState(SharedPreUtils.getBooleanValue(this, "KEY_MESSAGE_SOUND", true));
        vibrationSS.setState(SharedPreUtils.getBooleanValue(this, "KEY_MESSAGE_VIBRATION", true));
        receiveNewMessagesSS.setState(SharedPreUtils.getBooleanValue(this, "KEY_RECEIVE_NEW_MESSAGE", true));
        // The do-not-disturb position comes from JHSettingInfo, not shared preferences, and unlike
        // the other three switches it is applied with setDisplayState.
        boolean isDonotDisturb = JHSettingInfo.instance().isDonotDisturb();
        sSwitchDonotDisturb.setDisplayState(isDonotDisturb);
    }

    @Override
    public boolean onKeyDown(int keyCodes, KeyEvent event) {
        // The back key finishes with result code 2, while the action bar back button below
        // finishes without setting a result.
        if ((keyCodes == KeyEvent.KEYCODE_BACK)) {
            setResult(2, new Intent());
            finish();
        }
        return false;
    }

    @Override
    public void onActionBarItemClicked(View v) {
        if (v.getId() == R.id.left_button) {
            finish();
        }
    }
}
