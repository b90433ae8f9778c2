/*
 * Edit screen for one fingerprint entry of a device, opened from FingerprintActivity with
 * "DEVICES_KEY" and an optional "FINGERPRINT_KEY". Without a fingerprint, a blank one is created
 * and the delete button is hidden. Confirm sends ENTRY_FINGERPRINT_INFO and, after the user
 * acknowledges the prompt, returns REQUEST_CODE_ENTRY. Delete, once confirmed, sends
 * DELETE_FINGERPRINT_INFO and waits: the reply, over UDP or SIP, is parsed by handleDeleteResult
 * and posted to the handler, which finishes with REQUEST_CODE_DELETE on success. initData writes
 * to views that initWidget looks up, so initWidget has to run first.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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
import com.garnevik.mobilephone.model.Fingerprint;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;

import java.lang.ref.WeakReference;

/**
 * @ClassName FingerprintRecordingActivity
 * @Description 指纹录制
 */
public class FingerprintRecordingActivity extends BaseActivity implements DALDEZOListener.MessageReceivedListener, UdpCallback, ActionBarView.ActionBarItemListener {

    private EditText nameEdit;          // 添加指纹用户姓名
    private EditText remarksEdit;       // 添加指纹备注
    private Button deleteButton;        // 删除按钮

    /**
     * Never null after initData: either the passed entry or a new blank one.
     */
    private Fingerprint fingerprint;    // 指纹信息
    private Devices devices;            // 设备信息

    /**
     * Handler message codes that handleDeleteResult chooses from the reply's ret_code.
     */
    private int deleteSuccessWhat = 1;  // 删除成功标识
    private int deleteFailWhat = 2;     // 删除失败标识

    @Override
    public void setRootView(Bundle savedInstanceState) {
        // Registered for both UDP and SIP callbacks until onDestroy removes them.
        setContentView(R.layout.activity_fingerprint_recording);
        UdpClient.getInstance().addCallback(this);
        DALDEZOCore.addListener(this);
    }

    /**
     * 对ActionBarView进行手动控制的方法绑定
     *
     * @param id
     */
    @Override
    public void onActionBarItemClicked(View id) {
        if (id.getId() == R.id.left_button) {
            finish();
        }
    }

    /**
     * Replies from either channel go to handleDeleteResult, which ignores every type except
     * DELETE_FINGERPRINT_INFO.
     */
    @Override
    public void udpCallback(String msg) {
        // 处理回调消息
        handleDeleteResult(msg);
    }

    /**
     * 接收SIP消息
     *
     * @param message
     */
    @Override
    public void onMessageReceived(JHMessage message) {
        // 处理回调消息
        handleDeleteResult(message.getContent());
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        devices = (Devices) intent.getSerializableExtra("DEVICES_KEY");
        fingerprint = (Fingerprint) intent.getSerializableExtra("FINGERPRINT_KEY");
        // 为空的情况下不会展示删除按钮
        if (fingerprint == null) {
            deleteButton.setVisibility(View.GONE);
            fingerprint = new Fingerprint();
        } else {
            nameEdit.setText(fingerprint.getName());
            remarksEdit.setText(fingerprint.getRemarks());
        }
    }

    /**
     * 初始化界面
     */
    @Override
    public void initWidget() {
        super.initWidget();
        ActionBarView view = (ActionBarView) findViewById(R.id.action_bar);
        view.setOnActionBarClickListener(this);
        view.getTitleEditText().setVisibility(View.GONE);
        view.hideRightButton();
        view.setLeftTextview("指纹列表");
        view.setTitle("指纹录制");
        view.setLeftImage(R.drawable.icon_back);
        view.setBackgrounColor(Color.TRANSPARENT);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        nameEdit = (EditText) findViewById(R.id.edit_name);
        remarksEdit = (EditText) findViewById(R.id.edit_remarks);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        // The delete and confirm buttons use this activity as listener and are told apart in
        // widgetClick.
        deleteButton.setOnClickListener(this);
        Button confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 事件响应
     *
     * @param view
     */
    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
        int id = view.getId();
        if (id == R.id.btn_confirm) {
            // 确定录入
            fingerprint.setpTempletBufferA("");
            fingerprint.setpTempletBufferB("");
            BaseJson baseJson = new BaseJson(fingerprint, 1, "ENTRY_FINGERPRINT_INFO");
            fingerprint.setName(nameEdit.getText().toString());
            fingerprint.setRemarks(remarksEdit.getText().toString());
            String buff = JSON.toJSONString(baseJson);
            UdpClient.getInstance().sendToDevice(devices, buff);
            // No reply to the entry request is handled here; the result is returned as soon as the
            // user taps the prompt's button.
            new DialogBuilder(this).setTitle("录制提示").setMessage("请在主机上录制指纹信息，根据语音提示进行操作。").setPositiveButton("确定", new DialogBuilder.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    // FingerprintActivity reacts to this result code by resyncing its list, and
                    // removes the old row first when it was an edit.
                    setResult(FingerprintActivity.REQUEST_CODE_ENTRY, new Intent());
                    finish();
                }
            }).show();
        } else if (id == R.id.btn_delete) {
            // 删除
            new DialogBuilder(this).setTitle("删除提示！").setMessage("确定要删除该指纹信息吗？").setPositiveButton("确定", new DialogBuilder.DialogClickListener() {
                @Override
                public void onClick(View v) {
                    // The screen stays open after sending; only a success reply handled by the
                    // handler closes it.
                    fingerprint.setpTempletBufferB("");
                    fingerprint.setpTempletBufferA("");
                    String buff = JSON.toJSONString(new BaseJson(fingerprint, 1, "DELETE_FINGERPRINT_INFO"));
                    UdpClient.getInstance().sendToDevice(devices, buff);
                }
            }).setNegativeButton("取消", new DialogBuilder.DialogClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    /**
     * 删除返回
     *
     * @param buff
     */
    private void handleDeleteResult(String buff) {
        try {
            BaseJson baseJson = new BaseJson(buff);
            if (baseJson.getType().equals("DELETE_FINGERPRINT_INFO")) {
                // A ret_code above 0 counts as success; 0 or any negative value, for example -1,
                // counts as failure.
                if (baseJson.getRet_code() > 0) {
                    handler.sendEmptyMessage(deleteSuccessWhat);
                } else {
                    handler.sendEmptyMessage(deleteFailWhat);
                }
            }
        } catch (Exception e) {
            // Malformed replies are printed and dropped, so the screen keeps waiting for a valid
            // one.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registrations made in setRootView.
        UdpClient.getInstance().removeCallback(this);
        DALDEZOCore.removeListener(this);
    }

    @SuppressLint("HandlerLeak")
    private class RecordingHandler extends Handler {
        WeakReference<FingerprintRecordingActivity> activityRef;

        public RecordingHandler(FingerprintRecordingActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive after the weak reference is cleared are ignored.
            if (activityRef.get() == null) {
                return;
            }

            // 返回到主界面
            if (msg.what == deleteSuccessWhat) {
                Toast.makeText(FingerprintRecordingActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                setResult(FingerprintActivity.REQUEST_CODE_DELETE, new Intent());
                finish();
            } else if (msg.what == deleteFailWhat) {
                Toast.makeText(FingerprintRecordingActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Created during field initialisation, so delete results are handled on the thread that built
     * the activity.
     */
    private Handler handler = new RecordingHandler(this);
}
