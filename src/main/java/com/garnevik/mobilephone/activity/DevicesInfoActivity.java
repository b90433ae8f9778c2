/*
 * Shows one intercom device, passed in the intent under DEVICES_KEY, with its type, IP and SIP
 * account. Rows on this screen open the device-settings and binding-list screens, or dialogs that
 * send alias and password changes to the device as JSON over UdpClient. Replies can arrive from
 * the UDP callback or from DALDEZOCore messages; both go through handleResponse, which turns them
 * into handler messages. ActivityHandler then closes the loading dialog and shows the outcome on
 * the handler's thread. The listeners registered in setRootView are removed in onDestroy, and any
 * pending messages are cleared there.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.utils.AccountUtils;
import com.garnevik.mobilephone.device.callback.UdpCallback;
import com.garnevik.mobilephone.device.manager.UdpClient;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.DialogBuilder.DialogClickListener;

import java.lang.ref.WeakReference;

import org.json.JSONException;

public class DevicesInfoActivity extends BaseActivity implements DALDEZOListener.MessageReceivedListener, UdpCallback, ActionBarView.ActionBarItemListener {
    /*设备类型*/
    private TextView deviceTypeText;
    private TextView ipText;
    private TextView accountText;
    /**
     * The one loading dialog that is currently tracked. showDialog replaces it and dismissDialog
     * closes it.
     */
    private DialogBuilder loadingDialog;

    /**
     * The EditText in the most recent inputDialog. Its positive button reads the text from this
     * field.
     */
    private EditText inputText;
    /**
     * Read from the intent in initData and then sent along to other screens and to UdpClient.
     * Everything after initData assumes it is non-null.
     */
    private Devices device;

    /**
     * Values for handler's msg.what. The switch in ActivityHandler uses these as case labels, so
     * they must stay distinct.
     */
    private final int modifyPasswordErrorWhat = 3;
    private final int modifyPasswordSuccessWhat = 4;

    /**
     * Besides marking the 5-second alias timeout, handleResponse also uses this value to report an
     * alias failure from the device.
     */
    private final int aliasTimeoutWhat = 6;
    private final int aliasSuccessWhat = 7;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_devices_info);
        // Registers for both reply channels as soon as the layout is set. onDestroy removes both
        // registrations.
        UdpClient.getInstance().addCallback(DevicesInfoActivity.this);
        DALDEZOCore.addListener(DevicesInfoActivity.this);
    }

    @Override
    public void udpCallback(String response) {
        // UDP replies and SIP message content are parsed the same way.
        handleResponse(response);
    }

    @Override
    public void onMessageReceived(JHMessage jhMessage) {
        String response = jhMessage.getContent();
        handleResponse(response);
    }

    @Override
    public void initWidget() {
        super.initWidget();

        //头部
        ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.hideRightButton();
        actionBar.setLeftTextview("扫描设备");
        actionBar.setTitle("设置信息");
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(Color.TRANSPARENT);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        /*设备类型*/
        deviceTypeText = (TextView) findViewById(R.id.textDevicesType);
        ipText = (TextView) findViewById(R.id.text_ip);
        accountText = (TextView) findViewById(R.id.text_accounts);

        /*设置帐号*/
        RelativeLayout rLayoutAccounts = (RelativeLayout) findViewById(R.id.rl_accounts);
        rLayoutAccounts.setOnClickListener(this);
        // The account row is disabled, so its click branch in widgetClick runs only after the row
        // is enabled.
        rLayoutAccounts.setEnabled(false);
        /*修改密码*/
        RelativeLayout rLayoutPassword = (RelativeLayout) findViewById(R.id.rLayoutModifyPassword);
        rLayoutPassword.setOnClickListener(this);
        /*绑定列表*/
        RelativeLayout rLayoutBindingList = (RelativeLayout) findViewById(R.id.rLayoutBindList);
        rLayoutBindingList.setOnClickListener(this);
        /*设备设置*/
        RelativeLayout rLayoutDevicesSetting = (RelativeLayout) findViewById(R.id.rLayoutDevicesSetting);
        rLayoutDevicesSetting.setOnClickListener(this);
        //别名设置
        RelativeLayout rLayoutSettingAlias = (RelativeLayout) findViewById(R.id.rLayoutSettingAlias);
        rLayoutSettingAlias.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int viewId = v.getId();
        // Device settings and the binding list both receive the same Devices object under
        // DEVICES_KEY.
        if (viewId == R.id.rLayoutDevicesSetting) {/*设备设置*/
                Intent settingDevicesIntent = new Intent(this, SettingDevicesActivity.class);
                Bundle deviceBundle = new Bundle();
                deviceBundle.putSerializable("DEVICES_KEY", device);
                settingDevicesIntent.putExtras(deviceBundle);
                startActivity(settingDevicesIntent);
        } else if (viewId == R.id.rLayoutSettingAlias) {
                //别名设置
                final View aliasView = DensityUtils.inflate(DevicesInfoActivity.this, R.layout.add_device_alias);
                final EditText aliasInput = (EditText) aliasView.findViewById(R.id.eTextDeviceName);
                DialogBuilder aliasDialog = new DialogBuilder(DevicesInfoActivity.this);
                aliasDialog.setCancelable(false).setView(aliasView).setTitle("别名设置");
                aliasDialog.setPositiveButton("确定", new DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        String alias = aliasInput.getText().toString();
                        // An empty alias does nothing: no message is sent, no timeout is set and
                        // no dialog is shown.
                        if (!StringUtils.isEmpty(alias)) {
                            Message aliasTimeoutMessage = new Message();
                            aliasTimeoutMessage.what = aliasTimeoutWhat;
                            aliasTimeoutMessage.obj = "设置别名超时！";
                            // The timeout is queued before the request is sent. If no
                            // SETTING_ALIAS_TYPE reply removes it within 5000 ms, the handler
                            // shows the timeout text as an error.
                            handler.sendMessageDelayed(aliasTimeoutMessage, 5000);

                            String aliasInputData = JSON.toJSONString(new BaseJson(alias, 1, "SETTING_ALIAS_TYPE"));
                            UdpClient.getInstance().sendToDevice(device, aliasInputData);

                            // showDialog closes any earlier loading dialog first, so repeated taps
                            // do not stack loading dialogs.
                            showDialog("正在设置别名...");
                        }
                    }
                });
                aliasDialog.setNegativeButton("取消", new DialogClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                aliasDialog.show();
        /*设置帐号*/
        } else if (viewId == R.id.rl_accounts) {
                // Passes the row id so the dialog's positive button knows which field to update.
                inputDialog(v.getId(), "设置帐号");
        /*绑定列表*/
        } else if (viewId == R.id.rLayoutBindList) {
                Intent intent = new Intent(this, BindingListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DEVICES_KEY", device);
                intent.putExtras(bundle);
                startActivity(intent);
        /*修改密码*/
        } else if (viewId == R.id.rLayoutModifyPassword) {
                LayoutInflater passwordInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View modifyPasswordView = passwordInflater
                        .inflate(R.layout.dialog_devices_modify_password, null);
                final EditText oldPasswordInput = (EditText) modifyPasswordView.findViewById(R.id.input_old_password);
                final EditText newPasswordInput = (EditText) modifyPasswordView.findViewById(R.id.input_new_password);
                final EditText againPasswordInput = (EditText) modifyPasswordView.findViewById(R.id.input_again_password);
                DialogBuilder builder = new DialogBuilder(DevicesInfoActivity.this);
                builder.setView(modifyPasswordView).setPositiveButton("确定", new DialogClickListener() {
                    @Override
                    public void onClick(View view) {
                        String oldPassword = oldPasswordInput.getText().toString();
                        String newPassword = newPasswordInput.getText().toString();
                        String againPassword = againPasswordInput.getText().toString();

                        // The old password must match the one stored on the device. The new
                        // password must be non-empty and typed the same way twice. Any failed
                        // check shows a toast, and nothing is sent.
                        if(!StringUtils.isEmpty(oldPassword) && oldPassword.equals(device.getPassword())){
                            if (StringUtils.isEmpty(newPassword)) {
                                Toast.makeText(DevicesInfoActivity.this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
                            } else if (newPassword.equals(againPassword)) {
                                // No timeout is scheduled for a password change. The loading
                                // dialog stays open until a MODIFY_PASSWORD_TYPE reply arrives.
                                String modifyPasswordData = JSON.toJSONString(new BaseJson(newPassword, 1, "MODIFY_PASSWORD_TYPE"));
                                UdpClient.getInstance().sendToDevice(device, modifyPasswordData);

                                showDialog("正在修改密码...");
                            } else {
                                Toast.makeText(DevicesInfoActivity.this, "两次密码不一致！", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(DevicesInfoActivity.this, "原密码错误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                builder.show();
        }
    }

    @Override
    public void initData() {
        super.initData();
        device = (Devices) getIntent().getSerializableExtra("DEVICES_KEY");
        // Device type codes 1 to 5 come from the SIP number. Any other code leaves the type text
        // as it is in the layout.
        switch (AccountUtils.devicesType(device.getSipNum())) {
            case 1:/*1为门口机*/
                deviceTypeText.setText("门口机");
                break;
            case 2:/*2为管理机*/
                deviceTypeText.setText("管理机");
                break;
            case 3:/*3为围墙机*/
                deviceTypeText.setText("围墙机");
                break;
            case 4:/*4为室内机*/
                deviceTypeText.setText("室内机");
                break;
            case 5:/*5为别墅机*/
                deviceTypeText.setText("别墅机");
                break;
        }

        // An empty IP or account leaves the layout's default text in place.
        if (!StringUtils.isEmpty(device.getIp())) {
            ipText.setText(device.getIp());
        }

        if (!StringUtils.isEmpty(device.getSipNum())) {
            accountText.setText(device.getSipNum());
        }
    }

    /**
     * Opens a one-field text dialog. The account text is updated only when the caller's row id is
     * rl_accounts; for any other id, confirming does nothing.
     */
    public void inputDialog(final int viewId, String title) {
        inputText = new EditText(this);
        DialogBuilder dialog = new DialogBuilder(this);
        dialog.setTitle(title)
                .setView(inputText)
                .setPositiveButton("确定", new DialogClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (viewId == R.id.rl_accounts) {
                            accountText.setText(inputText.getText());
                        }
                    }
                })
                .setNegativeButton("取消", new DialogClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Runs on whichever thread delivers the reply. It touches no views and only posts handler
     * messages, so all UI work happens on the handler's thread.
     */
    private void handleResponse(String response) {
        try {
            BaseJson baseJson = new BaseJson(response);
            // Only two reply types are acted on, and any other type is ignored. A ret_code above 0
            // counts as success.
            if (baseJson.getType().equals("MODIFY_PASSWORD_TYPE")) {
                if (baseJson.getRet_code() > 0) {
                    handler.sendEmptyMessage(modifyPasswordSuccessWhat);
                } else {
                    // On failure, the reply's data is the object posted with the message, and the
                    // handler casts it to String to show it.
                    handler.obtainMessage(modifyPasswordErrorWhat, baseJson.getData()).sendToTarget();
                }
            } else if (baseJson.getType().equals("SETTING_ALIAS_TYPE")) {
                // Any reply to the alias request cancels the pending timeout, whether it reports
                // success or failure.
                handler.removeMessages(aliasTimeoutWhat);
                if (baseJson.getRet_code() > 0) {
                    handler.sendEmptyMessage(aliasSuccessWhat);
                } else {
                    // A failure reuses the timeout message value, so the device's error text is
                    // shown by the same branch as a timeout.
                    handler.obtainMessage(aliasTimeoutWhat, baseJson.getData().toString()).sendToTarget();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A titled error dialog whose single button takes no action of its own.
     */
    private void showErrorDialog(String message) {
        DialogBuilder dialog = new DialogBuilder(DevicesInfoActivity.this);
        dialog.setTitle("错误！").setMessage(message).setPositiveButton("确定", new DialogClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        UdpClient.getInstance().removeCallback(DevicesInfoActivity.this);
        DALDEZOCore.removeListener(this);
        // Clears any pending alias timeout so it cannot reach the handler after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }


    public void showDialog(String alertMessage) {
        // Replaces any dialog already showing, so loadingDialog always refers to the one on
        // screen.
        dismissDialog();
        LayoutInflater inflater = LayoutInflater.from(this);
        View unlockView = inflater.inflate(R.layout.dialog_alarm, null);
        TextView textView = (TextView) unlockView.findViewById(R.id.alarm_text);
        textView.setText(alertMessage);
        loadingDialog = new DialogBuilder(this).setView(unlockView);
        loadingDialog.setNegativeButton("取消", new DialogClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        loadingDialog.show();
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @SuppressLint("HandlerLeak")
    private class ActivityHandler extends Handler {
        WeakReference<DevicesInfoActivity> activityRef;
        public ActivityHandler(DevicesInfoActivity activity) {
            activityRef = new WeakReference<DevicesInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DevicesInfoActivity devicesInfoActivity = (DevicesInfoActivity) activityRef.get();

            if (devicesInfoActivity == null) {
                return;
            }
            // Every branch closes the loading dialog before it shows a result.
            switch (msg.what) {
                case modifyPasswordErrorWhat:
                    DevicesInfoActivity.this.dismissDialog();
                    String message = (String) msg.obj;
                    DevicesInfoActivity.this.showErrorDialog(message);
                    break;
                case modifyPasswordSuccessWhat:
                    DevicesInfoActivity.this.dismissDialog();
                    Toast.makeText(DevicesInfoActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();

                    Intent inputIntent = new Intent();
                    // After a successful password change, the screen returns result code 2 to its
                    // caller and closes.
                    DevicesInfoActivity.this.setResult(2, inputIntent);
                    DevicesInfoActivity.this.finish();
                    break;

                case aliasTimeoutWhat:
                    DevicesInfoActivity.this.dismissDialog();
                    String message2 = (String) msg.obj;
                    showErrorDialog(message2);
                    break;
                case aliasSuccessWhat:
                    DevicesInfoActivity.this.dismissDialog();
                    Toast.makeText(DevicesInfoActivity.this, "设置别名成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Created when the activity is constructed, so it uses that thread's looper. It must exist
     * before any reply or timeout is posted.
     */
    private ActivityHandler handler = new ActivityHandler(this);

    @Override
    public void onActionBarItemClicked(View item) {
        if (item.getId() == R.id.left_button) {
            finish();
        }
    }
}
