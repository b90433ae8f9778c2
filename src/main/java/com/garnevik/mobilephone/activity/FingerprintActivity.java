/*
 * Shows the fingerprint list stored on one device and lets the user refresh it or open
 * FingerprintRecordingActivity to add, edit or delete an entry. The device arrives as the
 * "DEVICES_KEY" extra, and initData schedules a first fetch 200 ms later through the handler. A
 * fetch sends GET_FINGERPRINT_INFO_TYPE either once or, when the device has an IP, up to five
 * times through fingerprintTimer. Replies from UDP and from SIP messages both go through
 * handleResponse, which posts each entry whose id is not yet listed to the handler, and the
 * handler adds it to the adapter. onActivityResult then removes edited or deleted rows and starts
 * a new fetch after an entry.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.common.adapter.ItemAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.adapter.FingerprintAdapter;
import com.garnevik.mobilephone.device.callback.UdpCallback;
import com.garnevik.mobilephone.device.manager.UdpClient;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.model.Fingerprint;
import com.garnevik.mobilephone.ui.ListDivider;
import com.garnevik.mobilephone.utils.RepeatTimer;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;

import java.lang.ref.WeakReference;

/**
 * @ClassName FingerprintActivity
 * @Description 指纹录制
 */
public class FingerprintActivity extends BaseActivity implements ItemAdapter.OnItemClickListener, DALDEZOListener.MessageReceivedListener, UdpCallback, ActionBarView.ActionBarItemListener {

    private TextView deviceNumberText;          // 设备号
    private TextView deviceTypeText;            // 设备类型
    private FloatingActionMenu actionMenu;      // 浮动按钮
    private RecyclerView fingerprintList;       // 指纹列表
    private FingerprintAdapter fingerprintAdapter;

    /**
     * Set by onItemClick and consumed in onActivityResult; null there means the recording screen
     * was opened for a new entry, not an edit.
     */
    private Fingerprint selectedFingerprint;    // 选中的指纹信息

    private DialogBuilder alarmDialog;          // 提示对话框

    /**
     * Taken from the launching intent in initData and dereferenced without a null check, so the
     * extra must be present.
     */
    private Devices devices;                    // 设备信息
    private RepeatTimer fingerprintTimer;       // 指纹计时器

    /**
     * Message codes for the handler; the add message carries the parsed Fingerprint in obj, while
     * the sync message carries nothing.
     */
    private int addMessageWhat = 1;             // 添加指纹
    private int syncMessageWhat = 2;            // 同步指纹

    private final int initialFlag = 1;          // 初始码
    /**
     * Counts requests sent by fingerprintTimer; it is reset to 0 when the limit stops the timer
     * and when the dialog's cancel button is pressed.
     */
    private int retryCount = 0;                 // 重试次数
    private final int maxRetries = 5;           // 最大重试次数

    /**
     * FingerprintRecordingActivity passes these to setResult, and onActivityResult compares them
     * with resultCode, not with requestCode.
     */
    public static final int REQUEST_CODE_DELETE = 2;    // 删除标志码
    public static final int REQUEST_CODE_ENTRY = 3;     // 录入标志码

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fingerprint);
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
     * UDP replies and SIP message content share handleResponse, so list entries can come over
     * either channel.
     */
    @Override
    public void udpCallback(String msg) {
        // 处理回调消息
        handleResponse(msg);
    }

    /**
     * 接收SIP消息
     *
     * @param message
     */
    @Override
    public void onMessageReceived(JHMessage message) {
        // 处理回调消息
        handleResponse(message.getContent());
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
        view.setLeftTextview("扫描设备");
        view.setTitle("指纹录制");
        view.setLeftImage(R.drawable.icon_back);
        view.setBackgrounColor(Color.TRANSPARENT);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        deviceNumberText = (TextView) findViewById(R.id.text_devices);
        deviceTypeText = (TextView) findViewById(R.id.text_devices_type);
        actionMenu = (FloatingActionMenu) findViewById(R.id.menu_labels_left);
        actionMenu.setClosedOnTouchOutside(true);

        // 初始化指纹列表
        fingerprintAdapter = new FingerprintAdapter(this, null);
        fingerprintAdapter.setOnItemClickListener(this);

        fingerprintList = (RecyclerView) findViewById(R.id.fingerprint_list);
        fingerprintList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        fingerprintList.setAdapter(fingerprintAdapter);
        fingerprintList.setItemAnimator(new DefaultItemAnimator());

        ListDivider divider = new ListDivider(1);
        divider.setColor(R.color.black_de);
        divider.setDividerSize(1);
        fingerprintList.addItemDecoration(divider);

        FloatingActionButton synFingerprint = (FloatingActionButton) findViewById(R.id.syn_fingerprint);
        // Both floating buttons use this activity as click listener, and widgetClick below tells
        // them apart by view id.
        synFingerprint.setOnClickListener(this);

        FloatingActionButton entryFingerprint = (FloatingActionButton) findViewById(R.id.entry_fingerprint);
        entryFingerprint.setOnClickListener(this);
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
        // Sync starts the request before showing the dialog; showAlarmDialog closes any earlier
        // dialog first, and the new dialog's cancel button stops the timer.
        if (id == R.id.syn_fingerprint) {
            // 同步
            initImmersionBar();
            actionMenu.close(true);
            showAlarmDialog("正在获取指纹列表...");
        } else if (id == R.id.entry_fingerprint) {
            // 手动录制
            actionMenu.close(true);
            // Only the device is passed, so the recording screen gets no FINGERPRINT_KEY and
            // treats this as a new entry; request code 1 is what onActivityResult checks.
            Intent intent = new Intent(FingerprintActivity.this, FingerprintRecordingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DEVICES_KEY", devices);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        devices = (Devices) intent.getSerializableExtra("DEVICES_KEY");
        // 初始化界面数据
        deviceNumberText.setText(devices.getSipNum());
        // Types 1 to 5 each set a label; any other value leaves the type text as the layout set
        // it.
        switch (devices.getType()) {
            case 1:
                deviceTypeText.setText("门口机");
                break;
            case 2:
                deviceTypeText.setText("管理机");
                break;
            case 3:
                deviceTypeText.setText("围墙机");
                break;
            case 4:
                deviceTypeText.setText("室内机");
                break;
            case 5:
                deviceTypeText.setText("别墅机");
                break;
        }
        // Worked trace: ticks with retryCount 0 to 4 each send a request and raise the count,
        // giving five sends; on the sixth tick the count is 5, so the dialog closes, the timer
        // stops and the count returns to 0. A reply closes the dialog through the handler but does
        // not stop the timer.
        fingerprintTimer = new RepeatTimer(new RepeatTimer.Callback() {
            @Override
            public void onTick() {
                // 未超过重试次数时继续请求
                if (retryCount < maxRetries) {
                    retryCount++;
                    String buff = JSON.toJSONString(new BaseJson(devices, 1, "GET_FINGERPRINT_INFO_TYPE"));
                    UdpClient.getInstance().sendToDevice(devices, buff);
                } else {
                    dismissAlarmDialog();
                    // 计时器停止并清除记录
                    fingerprintTimer.stop();
                    retryCount = 0;
                }
            }
        });

        // The first fetch goes through the handler 200 ms after setup and shows no dialog, unlike
        // the sync button.
        handler.sendEmptyMessageDelayed(syncMessageWhat, 200);
    }

    /**
     * 响应点击事件
     *
     * @param holder
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
        // The row is remembered so that onActivityResult can remove it once the recording screen
        // reports a delete or a new entry.
        selectedFingerprint = (Fingerprint) fingerprintAdapter.getItems().get(position);
        Intent intent = new Intent(this, FingerprintRecordingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICES_KEY", devices);
        bundle.putSerializable("FINGERPRINT_KEY", selectedFingerprint);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * Activity返回事件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delete removes the remembered row. For an entry, an edited row is removed before the
        // resync, because handleResponse drops any reply whose id is already listed; without the
        // removal the updated entry would never replace the old one. A new entry just resyncs.
        if (resultCode == FingerprintActivity.REQUEST_CODE_DELETE) {
            // 删除
            if (requestCode == 1 && selectedFingerprint != null) {
                fingerprintAdapter.removeItem(selectedFingerprint);
                selectedFingerprint = null;
            }
        } else if (resultCode == REQUEST_CODE_ENTRY) {
            // 录入一个新指纹
            // 1: 修改指纹信息 selectedFingerprint != null
            // 2: 录入新指纹   selectedFingerprint == null
            if (requestCode == 1 && selectedFingerprint != null) {
                fingerprintAdapter.removeItem(selectedFingerprint);
                selectedFingerprint = null;
                handler.sendEmptyMessage(syncMessageWhat);
            } else if (selectedFingerprint == null) {
                handler.sendEmptyMessage(syncMessageWhat);
            }
        }
    }

    /**
     * UDP返回
     *
     * @param buff
     */
    private void handleResponse(String buff) {
        try {
            // Any parse failure or unexpected payload is printed and ignored, so a bad packet
            // neither adds a row nor stops the retry timer.
            BaseJson baseJson = new BaseJson(buff);
            if (baseJson.getType().equals("GET_FINGERPRINT_INFO_TYPE")) {
                Fingerprint fingerprint = JSON.parseObject(baseJson.getData().toString(), Fingerprint.class);
                // 判断列表中是否存在相同用户信息
                boolean isExisted = false;
                // Duplicates are expected because the timer can send up to five identical
                // requests; for example, a second reply with id 7 is dropped when id 7 is already
                // listed.
                for (Fingerprint temp : fingerprintAdapter.getItems()) {
                    if (temp.getId() == fingerprint.getId()) {
                        isExisted = true;
                        break;
                    }
                }
                // 判断指纹信息
                if (!isExisted) {
                    // The adapter is changed only inside the handler, on the thread that created
                    // it, whatever thread delivered the callback.
                    handler.obtainMessage(addMessageWhat, fingerprint).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化指纹列表
     */
    private void initImmersionBar() {
        // 判断IP类型
        if (!StringUtils.isEmpty(devices.getIp())) {
            // 使用计时器 每1秒执行一次
            fingerprintTimer.start(0, 1000);
        } else {
            String buff = JSON.toJSONString(new BaseJson(devices, 1, "GET_FINGERPRINT_INFO_TYPE"));
            UdpClient.getInstance().sendToDevice(devices, buff);
        }
    }

    /**
     * 提示对话框
     *
     * @param msg
     */
    private void showAlarmDialog(String msg) {
        // Closing the previous dialog first keeps alarmDialog pointing at the one on screen, so
        // dismissAlarmDialog always acts on the current dialog.
        dismissAlarmDialog();
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
        TextView alarmText = (TextView) contentView.findViewById(R.id.alarm_text);
        alarmText.setText(msg);
        alarmDialog = new DialogBuilder(this).setView(contentView);
        alarmDialog.setNegativeButton("取消", new DialogBuilder.DialogClickListener() {

            @Override
            public void onClick(View v) {
                // Stopping the timer and clearing the count means the next sync again gets the
                // full five attempts.
                fingerprintTimer.stop();
                retryCount = 0;
            }
        });
        alarmDialog.show();
    }

    /**
     * 取消对话框
     */
    private void dismissAlarmDialog() {
        // Safe to call when no dialog was ever created or it is already closed.
        if (alarmDialog != null && alarmDialog.isShowing()) {
            alarmDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // fingerprintTimer is created in initData, so this release depends on initData having run.
        super.onDestroy();
        fingerprintTimer.release();
        UdpClient.getInstance().removeCallback(this);
        DALDEZOCore.removeListener(this);
    }

    @SuppressLint("HandlerLeak")
    private class FingerprintHandler extends Handler {
        WeakReference<FingerprintActivity> activityRef;

        public FingerprintHandler(FingerprintActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef.get() == null) {
                return;
            }

            // The first entry that arrives closes the fetching dialog; later entries are added
            // without any dialog.
            if (msg.what == addMessageWhat) {
                Fingerprint fingerprint = (Fingerprint) msg.obj;
                fingerprintAdapter.addItem(fingerprint);
                dismissAlarmDialog();
            } else if (msg.what == syncMessageWhat) {
                initImmersionBar();
            }
        }
    }

    /**
     * Created during field initialisation, so it is bound to the thread that constructs the
     * activity.
     */
    private Handler handler = new FingerprintHandler(this);

}
