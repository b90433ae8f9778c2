/*
 * Shows one device's details and lets the user tell that device to update its app, then reports
 * when an update reply arrives. The device comes in through the launching intent, and tapping the
 * update button sends it a JSON command over UdpClient. Replies can arrive two ways: as UDP text
 * or as a DALDEZOCore message. Both are passed to handleUpdateMessage, which posts to a Handler so
 * the prompt dialog is built on the thread that created the activity. The listeners are registered
 * in setRootView and removed in onDestroy, so the two must stay paired.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.device.callback.UdpCallback;
import com.garnevik.mobilephone.device.manager.UdpClient;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.PromptDialog;

import java.lang.ref.WeakReference;

/**
 * Acts as the listener for both incoming message channels and for the action bar, so it is
 * registered with each source by passing itself.
 */
public class UpdateAppActivity extends BaseActivity implements DALDEZOListener.MessageReceivedListener, UdpCallback, ActionBarView.ActionBarItemListener {
    @Override
    public void setRootView(Bundle bundle) {
        setContentView(R.layout.activity_update_app);
        // From here on, incoming traffic can reach this activity. The handler field is already
        // initialised during construction, so a callback arriving this early still has somewhere
        // to post.
        UdpClient.getInstance().addCallback(this);
        DALDEZOCore.addListener(this);
    }

    @Override
    public void onActionBarItemClicked(View view) {
        if (view.getId() == R.id.left_button) {
            finish();
        }
    }

    @Override
    public void udpCallback(String msg) {
        // UDP text and core messages share one parser, so a reply is handled the same way
        // whichever channel carries it.
        handleUpdateMessage(msg);
    }

    @Override
    public void onMessageReceived(JHMessage message) {
        handleUpdateMessage(message.getContent());
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // 顶部定义
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
        // Clicks on the bar's left button reach onActionBarItemClicked, which closes the screen.
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview("扫描设备");
        actionBar.setTitle("设置升级");
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
        sipNumView = (TextView) findViewById(R.id.text_devices);
        deviceTypeView = (TextView) findViewById(R.id.text_devices_type);
        versionView = (TextView) findViewById(R.id.text_version_number);
        codeVersionView = (TextView) findViewById(R.id.text_code_version);
        ((Button) this.findViewById(R.id.btn_update_app)).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.btn_update_app) {
            // The command is a BaseJson whose type is "UPDATE_APP". handleUpdateMessage reacts to
            // that same type when it comes back.
            String temp = JSON.toJSONString(new BaseJson("update_app", 1, "UPDATE_APP"));
            UdpClient.getInstance().sendToDevice(device, temp);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The Devices object must be put in the intent under "DEVICES_KEY" by whoever starts this
        // screen, and it fills every field below.
        device = (Devices) getIntent().getSerializableExtra("DEVICES_KEY");
        sipNumView.setText(device.getSipNum());
        // Type codes 1 to 5 each map to a label. Any other code leaves the text view showing
        // whatever the layout set.
        switch (device.getType()) {
            case 1:
                deviceTypeView.setText("门口机");
                break;
            case 2:
                deviceTypeView.setText("管理机");
                break;
            case 3:
                deviceTypeView.setText("围墙机");
                break;
            case 4:
                deviceTypeView.setText("室内机");
                break;
            case 5:
                deviceTypeView.setText("别墅机");
                break;
        }
        versionView.setText(device.getVersionNumber());
        // String.valueOf turns the value into text. A bare int passed to setText would be looked
        // up as a string resource id.
        codeVersionView.setText(String.valueOf(device.getCodeNumber()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Parses msg as BaseJson and raises the dialog only when its type is "UPDATE_APP". Any failure
     * is caught and printed, so a malformed message or a null type never reaches the caller. That
     * includes parse errors and the NullPointerException from equals on a null type.
     */
    private void handleUpdateMessage(String msg) {
        try {
            BaseJson json = new BaseJson(msg);
            if (json.getType().equals("UPDATE_APP")) {
                // Posting message 1 moves the dialog work onto the handler's thread instead of the
                // callback's thread.
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private class UpdateHandler extends Handler {
        WeakReference<UpdateAppActivity> activityRef;

        public UpdateHandler(UpdateAppActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been garbage collected, the message is dropped instead of
            // showing a dialog.
            UpdateAppActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 1) {
                // Confirming the dialog dismisses it and then closes the screen.
                messageDialog = new PromptDialog(UpdateAppActivity.this).setTitle("更新提示").setMessage("主机正在处理更新操作")
                        .setPositiveButton("确定", v -> {
                            messageDialog.dismiss();
                            finish();
                        });
                messageDialog.show();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反向注册监听
        UdpClient.getInstance().removeCallback(this);
        // Removing the listeners stops UdpClient and DALDEZOCore from calling back into a
        // destroyed activity.
        DALDEZOCore.removeListener(this);
    }

    // 设备信息
    private Devices device;

    private TextView sipNumView;
    private TextView deviceTypeView;
    private TextView versionView;
    private TextView codeVersionView;

    private Handler handler = new UpdateHandler(this);
    // 弹出提示框
    private PromptDialog messageDialog;


}
