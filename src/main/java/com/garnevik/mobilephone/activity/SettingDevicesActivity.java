/*
 * Lets a manager-role user compose a device configuration and push it to a device over UDP.
 * Picking a device type either loads community units or lists local device numbers. Choices in the
 * building view then fill the unit view, and unit choices fill the device-number view, all
 * filtered from the shared units list. On confirm, the community code plus padded building, unit
 * and device numbers form a SIP number, which is sent as JSON with the password and type to the
 * device from the intent. A 5-second failure message is queued; a matching UDP reply cancels it
 * and posts success, which closes the screen.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.api.JHUnitsInfo;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.garnevik.mobilephone.device.callback.UdpCallback;
import com.garnevik.mobilephone.device.manager.UdpClient;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.garnevik.mobilephone.view.DropDownListEditTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 配置设备
 */

public class SettingDevicesActivity extends BaseActivity implements UdpCallback, ActionBarView.ActionBarItemListener {

    /**
     * Shows the role's community code; its text is the key passed to loadUnitsInfo when device
     * type index 1 is picked.
     */
    private TextView cellNumberText;//小区号文本控件
    private TextView districtNameText;//小区名称
    private DropDownListEditTextView buildingView;//楼栋号
    private DropDownListEditTextView devicesView;//设备类型
    private DropDownListEditTextView deviceNumberView;//设备编号
    private DropDownListEditTextView unitView;//单元号
    /**
     * Read once in setRootView; initData and the submit path call methods on it, so they assume
     * the manager branch was taken.
     */
    private JHRole currentRole;//当前登录角色
    private TextView passwordText;//当前小区密码

    /**
     * 设备列表
     */
    private Devices device;

    /**
     * Stays 0 until a type is chosen: list index 1 stores 1 and index 2 stores 3, and the stored
     * value is sent as the type of the submitted Devices.
     */
    private int deviceType;//设备类型

    /**
     * Message codes for handler: failure is posted with a 5000 ms delay at submit, and udpCallback
     * removes it before posting success, so a reply in time prevents the failure toast.
     */
    private int successWhat = 1;
    private int failureWhat = 2;


    /**
     * The no-argument Handler binds to the looper of the thread building the activity, the main
     * thread, so outcomes posted from udpCallback are handled on the UI thread.
     */
    private Handler handler = new SettingDevicesHandler(this);

    /**
     * Created only for a manager role; replaced wholesale by each successful getUnitsInfo and read
     * by the building and unit listeners.
     */
    private List<JHUnitsInfo> units;//楼栋列表

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_devices);
        currentRole = DALDEZOCore.getUserService().getCurrentRole();
        if (currentRole != null && "ROLE_MANAGER_TYPE".equals(currentRole.getUserType())) {
            units = new ArrayList<>();
            // Paired with removeCallback in onDestroy, so UdpClient stops delivering replies to
            // this screen once it is destroyed.
            UdpClient.getInstance().addCallback(this);
            Intent intent = getIntent();
            device = (Devices) intent.getSerializableExtra(
                    "DEVICES_KEY");
        } else {
            Toast.makeText(this, "你不是管理手机号，不能配置设备！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }


    @Override
    public void initWidget() {
        super.initWidget();

        ActionBarView actionBar = (ActionBarView) findViewById(R.id.action_bar);
        actionBar.setOnActionBarClickListener(this);
        actionBar.getTitleEditText().setVisibility(View.GONE);
        actionBar.showLeftButton();
        actionBar.setLeftTextview("返回");
        actionBar.setTitle("配置设备");
        actionBar.setLeftImage(R.drawable.icon_back);
        actionBar.setBackgrounColor(0);
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        cellNumberText = (TextView) findViewById(R.id.setting_cell_number_text);

        districtNameText = (TextView) findViewById(R.id.setting_district_name_text);

        passwordText = (TextView) findViewById(R.id.rLayoutCommPasswordText);
        RelativeLayout rLayoutCommPassword = (RelativeLayout) findViewById(R.id.rLayoutCommPassword);
        rLayoutCommPassword.setOnClickListener(this);

        FrameLayout submitSettingButton = (FrameLayout) findViewById(R.id.submit_setting_button);
        submitSettingButton.setOnClickListener(this);

        devicesView = (DropDownListEditTextView) findViewById(R.id.DropDownSettingDevices);
        String[] deviceTypeArray = getResources().getStringArray(R.array.devices_type);
        devicesView.setItemsData(Arrays.asList(deviceTypeArray));
        // Index 1 enables building and unit entry, presets device number 1 and loads units for the
        // shown community code. Index 2 locks building and unit to 0, presets "a" and offers
        // suffixes of known type-3 devices. Any other index changes nothing, including deviceType.
        devicesView.setOnItemClickListener((index, valueString, valueId) -> {
            if (index == 1) {
                buildingView.setEnabled(true);
                unitView.setEnabled(true);
                deviceNumberView.setDefaultValue(String.valueOf(1));
                loadUnitsInfo(cellNumberText.getText().toString());
                deviceType = 1;

            } else if (index == 2) {
                buildingView.setEnabled(false);
                buildingView.setDefaultValue("0");
                unitView.setEnabled(false);
                unitView.setDefaultValue("0");
                deviceNumberView.setDefaultValue("a");
                deviceType = 3;
                loadDeviceNumbers();
            }
        });
        // The listeners read buildingView, unitView and deviceNumberView only when they fire,
        // after initWidget has assigned all three, so assigning them after the listeners are set
        // is fine.
        buildingView = (DropDownListEditTextView) findViewById(R.id.DropDownListBuilding);
        buildingView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Lists building names of entries whose area name equals the building view's content.
        // Example: entries (area 1, building 2), (1, 10), (2, 1) with content 1 give 2 and 10.
        buildingView.setOnItemClickListener((index, valueString, valueId) -> {
            String areaName = buildingView.getContent();
            List<String> datas = new ArrayList<>();
            for (JHUnitsInfo unit : units) {
                if (unit.getAreaName().equals(areaName)) {
                    datas.add(unit.getBuildingName());
                }
            }
            // Compares parsed integers so 10 sorts after 2 rather than before it as text would; a
            // name that is not an integer throws NumberFormatException.
            Collections.sort(datas, (o1, o2) -> {
                if (Integer.valueOf(o1) > Integer.valueOf(o2)) {
                    return 1;
                }
                return -1;
            });
            unitView.setItemsData(datas);
        });
        unitView = (DropDownListEditTextView) findViewById(R.id.DropDownListUnit);
        unitView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // For each entry matching both the building view's area and the unit view's building, adds
        // numbers 1 to getDevNumber; a count of 3 gives 1, 2, 3 and a count of 0 adds nothing.
        unitView.setOnItemClickListener((index, valueString, valueId) -> {
            List<String> deviceDatas = new ArrayList<>();
            String areaName = buildingView.getContent();
            String buildingName = unitView.getContent();
            for (JHUnitsInfo unitInfo : units) {
                if (unitInfo.getBuildingName().equals(buildingName) && unitInfo.getAreaName().equals(areaName)) {
                    for (int i = 0; i < unitInfo.getDevNumber(); i++) {
                        deviceDatas.add(String.valueOf(i + 1));
                    }
                }
            }
            deviceNumberView.setItemsData(deviceDatas);
        });
        deviceNumberView = (DropDownListEditTextView) findViewById(R.id.dropDownDevice);

    }

    @Override
    public void initData() {
        super.initData();
        // The community code shown here is also the prefix of the SIP number built on submit.
        cellNumberText.setText(currentRole.getCommCode());
        districtNameText.setText(currentRole.getCommName());
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.setting_city) {//选择城市
            Intent intent = new Intent(SettingDevicesActivity.this, SelectCtiyActivity.class);
            startActivityForResult(intent, 0);
        } else if (id == R.id.rLayoutCommPassword) {
            // Opens a text dialog whose input replaces the password text; submit later refuses an
            // empty value.
            showPasswordDialog(R.id.rLayoutCommPassword, "小区密码");
        } else if (id == R.id.submit_setting_button) {//确认
            // Builds the SIP number as community code, two-digit building, two-digit unit and
            // four-character device number. Example: building 3, unit 12 and device 5 append 03,
            // 12 and 0005, giving the code followed by 03120005.
            StringBuilder builder = new StringBuilder(currentRole.getCommCode());
            String bDH = buildingView.getContent();//楼栋号
            // Length 1 is zero-padded and length 2 is used as is; empty or longer input toasts and
            // aborts before anything is sent.
            if (bDH.length() == 1) {
                builder.append("0").append(bDH);
            } else if (bDH.length() == 2) {
                builder.append(bDH);
            } else {
                Toast.makeText(this, "楼栋号错误！", Toast.LENGTH_SHORT).show();
                return;
            }
            String uNH = unitView.getContent();//单元号
            if (uNH.length() == 1) {
                builder.append("0").append(uNH);
            } else if (uNH.length() == 2) {
                builder.append(uNH);
            } else {
                Toast.makeText(this, "单元号错误", Toast.LENGTH_LONG).show();
                return;
            }
            String dN = deviceNumberView.getContent();//设备号
            // Only one character is accepted, padded with three zeros, so the type-3 preset "a"
            // becomes 000a and 10 is rejected.
            if (dN.length() == 1) {
                builder.append("000").append(dN);
            } else {
                Toast.makeText(this, "设备编号错误", Toast.LENGTH_LONG).show();
                return;
            }
            String commPass = passwordText.getText().toString();//小区密码
            if (StringUtils.isEmpty(commPass)) {
                Toast.makeText(this, "请填写小区密码！", Toast.LENGTH_LONG).show();
                return;
            }
            Devices devices = new Devices();
            devices.setSipNum(builder.toString());
            devices.setPassword(commPass);
            devices.setType(deviceType);

            // The type tag SETTING_INFO_TYPE is what udpCallback matches on in the reply.
            BaseJson json = new BaseJson(devices, 1, "SETTING_INFO_TYPE");
            // Sent to the Devices taken from the DEVICES_KEY extra, not to the one just built.
            UdpClient.getInstance().sendToDevice(device, JSON.toJSONString(json));
            showProgress("正在提交设置...");
            // If no positive reply arrives within 5 s, the handler dismisses the progress dialog
            // and toasts failure, leaving the form for another try.
            handler.sendEmptyMessageDelayed(failureWhat, 5000);
        }
    }

    @Override
    public void onActionBarItemClicked(View v) {
        if (v.getId() == R.id.left_button) {
            finish();
        }
    }

    /**
     * 加载小区楼栋信息
     *
     * @param cellNumber 小区号
     */
    private void loadUnitsInfo(String cellNumber) {
        // 获取对应小区信息
        showProgress("正在获取小区数据...");
        // onFinish dismisses the progress dialog; onFailure does nothing, so units and the
        // building list keep their previous contents.
        DALDEZOCore.getUserService().getUnitsInfo(cellNumber, new JHCallback() {
            @Override
            public void onSuccess(Object baseEntity) {
                // The result is cast unchecked to a list of JHUnitsInfo.
                onUnitsLoaded((List<JHUnitsInfo>) baseEntity);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onFailure(int status, String description) {

            }

            // Replaces units, collects each distinct area name in first-seen order, then sorts
            // them numerically for the building view. Example: areas 2, 1, 2, 10 give 1, 2, 10.
            public void onUnitsLoaded(List<JHUnitsInfo> newUnit) {
                units.clear();
                units.addAll(newUnit);
                List<String> buildingDatas = new ArrayList<>();
                for (JHUnitsInfo unit : units) {
                    String areaName = unit.getAreaName();
                    boolean exist = false;
                    for (String s : buildingDatas) {
                        if (s.equals(areaName)) {
                            exist = true;
                            break;
                        }
                    }
                    if (!exist) {
                        buildingDatas.add(areaName);
                    }
                }
                Collections.sort(buildingDatas, (o1, o2) -> {
                    if (Integer.valueOf(o1) > Integer.valueOf(o2)) {
                        return 1;
                    }
                    return -1;
                });
                buildingView.setItemsData(buildingDatas);
            }
        });
    }

    /**
     * 取类型为 3 的设备账号末位作为可选设备编号
     */
    private void loadDeviceNumbers() {
        // Example: accounts ending in 1 and 2 give 1 and 2, which submit pads to 0001 and 0002;
        // with no type-3 devices the list is empty.
        List<String> deviceDatas = new ArrayList<>();
        List<JHDevice> devices = DALDEZOCore.getUserService().getDevices();
        for (JHDevice item : devices) {
            if (item.getDevicesType() == 3) {
                String accounts = item.getAccounts();
                String result = accounts.substring(accounts.length() - 1, accounts.length());
                deviceDatas.add(result);
            }
        }
        deviceNumberView.setItemsData(deviceDatas);
    }

    /**
     * Holds the current progress dialog; showProgress dismisses the old one first so at most one
     * is showing.
     */
    private DialogBuilder progressDialog;

    private void showProgress(String text) {
        dismissProgress();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
        TextView alarmText = (TextView) view.findViewById(R.id.alarm_text);
        alarmText.setText(text);
        progressDialog = new DialogBuilder(this).setView(view);
        // The cancel action does nothing itself, so a pending 5-second failure message still
        // fires.
        progressDialog.setNegativeButton("取消", v12 -> { });
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so callbacks may call it
     * freely.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UdpClient.getInstance().removeCallback(this);
    }

    @Override
    public void udpCallback(String data) {
        try {
            BaseJson json = new BaseJson(data);
            if (json.getType().equals("SETTING_INFO_TYPE") && json.getRet_code() > 0) {
                // Removing the failure message first stops a timeout toast after success; posting
                // through the handler moves the outcome onto the UI thread.
                handler.removeMessages(failureWhat);
                handler.sendEmptyMessage(successWhat);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * id selects which text view receives the entered text; only rLayoutCommPassword is handled,
     * and other ids discard the input.
     */
    private void showPasswordDialog(int id, String title) {
        EditText passwordEdit = new EditText(this);
        new DialogBuilder(this).setTitle(title)
                .setView(passwordEdit).setPositiveButton("确定", v -> {
            String password = passwordEdit.getText().toString();
            if (id == R.id.rLayoutCommPassword) {
                passwordText.setText(password);
            }
        }).setNegativeButton("取消", v -> {
        }).show();
    }

    /**
     * Success toasts, dismisses the progress dialog, sets result code 2 and finishes; failure
     * dismisses and toasts but keeps the screen open. Messages arriving after the activity is
     * collected are dropped by the null check.
     */
    @SuppressLint("HandlerLeak")
    private class SettingDevicesHandler extends Handler {
        WeakReference<SettingDevicesActivity> activityRef;

        public SettingDevicesHandler(SettingDevicesActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingDevicesActivity context = activityRef.get();
            if (context == null) {
                return;
            }
            if (msg.what == successWhat) {
                Toast.makeText(SettingDevicesActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                dismissProgress();
                Intent data = new Intent();
                setResult(2, data);
                finish();
            } else if (msg.what == failureWhat) {
                dismissProgress();
                Toast.makeText(SettingDevicesActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
