/*
 * Shows a list of door devices and walks the user through creating an account for a device,
 * binding to it and setting its alias, or opening its detail, fingerprint and update screens.
 * Devices come either from the user service's device list or from a UDP broadcast scan that
 * repeats up to five times. Replies from the UDP client and from the DALDEZO message listener both
 * go to handleResponse, which posts results to the handler so that list and dialog changes happen
 * in one place. Each device command queues an error message that fires after five seconds, and a
 * matching reply removes it before it can fire. The last clicked item is kept in selectedDevice,
 * which the dialogs, the handler and the activity result read.
 */
package com.garnevik.mobilephone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.common.adapter.ItemAdapter;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.adapter.DevicesAdapter;
import com.garnevik.mobilephone.activity.DevicesInfoActivity;
import com.garnevik.mobilephone.activity.FingerprintActivity;
import com.garnevik.mobilephone.activity.QueryDevicesPasswordActivity;
import com.garnevik.mobilephone.activity.RegisterOwnerActivity;
import com.garnevik.mobilephone.activity.UpdateAppActivity;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.device.callback.UdpCallback;
import com.garnevik.mobilephone.device.manager.UdpClient;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.ui.ListDivider;
import com.garnevik.mobilephone.utils.AppUtils;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.utils.RepeatTimer;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.DialogBuilder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：设备
 */
public class DevicesFragment extends BaseFragment implements ItemAdapter.OnItemClickListener,
        DALDEZOListener.MessageReceivedListener, UdpCallback {
    // 提示对话框
    private DialogBuilder alarmDialog;
    // 定时器
    private RepeatTimer scanTimer;
    // 设备列表适配器
    private DevicesAdapter deviceAdapter;
    // 当前选中的设备
    private Devices selectedDevice;
    // 浮动按钮
    private FloatingActionMenu actionMenu;
    //设备密码缓存
    private Map<String, String> passwordCache;
    //主机的类别
    private String roleType;
    //设备列表
    private RecyclerView devicesList;
    //角色信息
    private JHRole currentRole;
    /**
     * 视图消息常量
     */
    private final int MSG_ADD_DEVICE = 1; //添加设备
    private final int MSG_ACCOUNT_ERROR = 2; //生成帐号错误
    private final int MSG_ACCOUNT_CREATED = 3; //生成帐号成功
    private final int MSG_BIND_ERROR = 4; //绑定设备错误
    private final int MSG_BIND_OK = 5; //绑定设备成功
    private final int MSG_ALIAS_ERROR = 6; //设置别名错误
    private final int MSG_ALIAS_OK = 7; //设置别名成功
    //扫描次数
    private int scanCount = 0;
    //最大的扫描次数
    private final int MAX_SCAN_RETRIES = 5;
    //视图处理器
    private Handler handler = new DeviceHandler(this);
    private final int initialPage = 1;

    /**
     * Handles UI work posted from handleResponse, queryDevices and the timeout messages. The weak
     * reference is only checked for null, and the cases then use the enclosing fragment's fields
     * directly.
     */
    @SuppressLint("HandlerLeak")
    private class DeviceHandler extends Handler {
        WeakReference<DevicesFragment> ownerRef;

        public DeviceHandler(DevicesFragment fragment) {
            ownerRef = new WeakReference<DevicesFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DevicesFragment fragment = ownerRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_ADD_DEVICE:
                    Devices devices = (Devices) msg.obj;
                    deviceAdapter.addItem(devices);
                    break;
                // Account creation succeeded, so the device is removed from the scan list and an
                // alias dialog is shown. The alias is sent only when the text is non-empty, and an
                // empty entry closes the dialog without sending anything.
                case MSG_ACCOUNT_CREATED: {
                    dismissAlarm();
                    deviceAdapter.removeItem(selectedDevice);
                    // 生成帐号成功
                    Toast.makeText(getContext(), "生成帐号成功", Toast.LENGTH_SHORT).show();
                    View view = DensityUtils.inflate(getContext(), R.layout.add_device_alias);
                    final EditText ip = (EditText) view.findViewById(R.id.eTextDeviceName);
                    new DialogBuilder(getContext())
                            .setCancelable(false)
                            .setView(view)
                            .setTitle("别名设置")
                            .setPositiveButton("确定", (v) -> {
                                String alias = ip.getText().toString();
                                if (!StringUtils.isEmpty(alias)) {
                                    Message message = new Message();
                                    message.what = MSG_ALIAS_ERROR;
                                    message.obj = "设置别名超时！";
                                    // This is the alias timeout. A SETTING_ALIAS_TYPE reply
                                    // removes it in handleResponse, and otherwise it fires after
                                    // 5000 ms and shows "设置别名超时！" as an error.
                                    handler.sendMessageDelayed(message, 5000);
                                    // 设置别名
                                    String aliasStr = JSON.toJSONString(new BaseJson(alias, 1, "SETTING_ALIAS_TYPE"));
                                    UdpClient.getInstance().sendToDevice(selectedDevice, aliasStr);
                                    // 显示提示信息
                                    showAlarm("正在设置别名...", false);
                                }
                            }).setNegativeButton("取消", (v) -> {
                    }).show();
                    break;
                }
                case MSG_ACCOUNT_ERROR:
                    dismissAlarm();
                    // 显示错误信息
                    showError((String) msg.obj);
                    break;
                case MSG_BIND_OK:
                    dismissAlarm();
                    // 绑定设备
                    Toast.makeText(getContext(), "绑定设备成功", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_BIND_ERROR:
                    dismissAlarm();
                    // 显示错误信息
                    showError((String) msg.obj);
                    break;
                case MSG_ALIAS_OK:
                    dismissAlarm();
                    //设置别名成功
                    Toast.makeText(getContext(), "设置别名成功", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ALIAS_ERROR:
                    dismissAlarm();
                    // 显示错误信息
                    showError((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Registers for UDP and core messages before any command can be sent. With no current role it
     * sends the user to owner registration and finishes the activity, and roleType then stays
     * null.
     */
    @Override
    protected void initData() {
        setContext(getActivity());
        UdpClient.getInstance().addCallback(this);
        DALDEZOCore.addListener(this);
        //获取当前角色
        currentRole = DALDEZOCore.getUserService().getCurrentRole();
        if (currentRole == null) {
            Toast.makeText(AppApplication.getAppContext(), "您还不是业主哦，先申请成为业主!", Toast.LENGTH_LONG).show();
            Intent intent = new Intent();
            intent.setClass(getContext(), RegisterOwnerActivity.class);
            getContext().startActivity(intent);
            getActivity().finish();
            return;
        } else {
            // roleType is the payload of each scan broadcast, "2" for a manager role and "0" for
            // any other role.
            if ("ROLE_MANAGER_TYPE".equals(currentRole.getUserType())) {
                roleType = "2";
            } else {
                roleType = "0";
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // 初始化视图
        View frameView = inflater.inflate(R.layout.fragment_bind_devices, container, false);
        // The adapter starts with no items, and rows are added later only through MSG_ADD_DEVICE.
        deviceAdapter = new DevicesAdapter(getContext(), null);
        deviceAdapter.setOnItemClickListener(this);
        devicesList = (RecyclerView) frameView.findViewById(R.id.devices_list);
        // 1 is the vertical orientation, and the list is not reversed.
        devicesList.setLayoutManager(new LinearLayoutManager(getContext(), 1, false)); //设置 RecyclerView 布局
        devicesList.setAdapter(deviceAdapter);
        devicesList.setItemAnimator(new DefaultItemAnimator());
        ListDivider listDivider = new ListDivider(1);
        listDivider.setColor(R.color.black_de);
        listDivider.setDividerSize(1);
        devicesList.addItemDecoration(listDivider);
        //设置操作按钮
        actionMenu = (FloatingActionMenu) frameView.findViewById(R.id.menu_labels_left);
        actionMenu.setClosedOnTouchOutside(true);
        FloatingActionButton floatingActionButton = (FloatingActionButton) frameView.findViewById(R.id.get_devices);
        // The fragment is the click listener for all three menu buttons, and onViewClicked tells
        // them apart by view id.
        floatingActionButton.setOnClickListener(this);
        floatingActionButton = (FloatingActionButton) frameView.findViewById(R.id.syn_devices);
        floatingActionButton.setOnClickListener(this);
        floatingActionButton = (FloatingActionButton) frameView.findViewById(R.id.clean_devices);
        floatingActionButton.setOnClickListener(this);
        // 初始化定时器
        scanTimer = new RepeatTimer(() -> {
            if (scanCount < MAX_SCAN_RETRIES) {
                scanCount++;
                UdpClient.getInstance().sendBroadcast(String.valueOf(roleType));
            } else {
                dismissAlarm();
                scanTimer.stop();
                scanCount = 0;
            }
        });
        // Maps a device's sipNum to the password the user typed correctly for it. Entries only
        // change the check in onItemClick and last as long as this view.
        passwordCache = new HashMap<>();
        return frameView;
    }

    /**
     * UDP replies and core messages are handled by the same parser, so a device can answer on
     * either path.
     */
    @Override
    public void udpCallback(String response) {
        handleResponse(response);
    }

    @Override
    public void onMessageReceived(JHMessage message) {
        // Only the message content is parsed, and the JSON format is expected to match the UDP
        // replies.
        handleResponse(message.getContent());
    }
    

    @Override
    public void onViewClicked(View view) {
        super.onViewClicked(view);
        // Closes the floating menu first, so it never stays open over the dialog that the chosen
        // action shows.
        actionMenu.close(true);
        int viewId = view.getId();
        if (viewId == R.id.get_devices) {
            queryDevices();
        } else if (viewId == R.id.syn_devices) {
            //同步设备信息
            deviceAdapter.clear();
            scanTimer.start(0, 1000);
            showAlarm("正在扫描...", true);

        } else if (viewId == R.id.clean_devices) {
            // Only empties the displayed list. passwordCache and selectedDevice are kept.
            deviceAdapter.clear();
        } else if (viewId == R.id.textForgetPassword) {
            // The forget-password link is only reachable from the password dialog, so
            // selectedDevice is the device that was just clicked.
            Intent intent = new Intent(getContext(), QueryDevicesPasswordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("DEVICES_KEY", selectedDevice);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View itemView, int position) {
        // 获取对应的项目
        selectedDevice = (Devices) deviceAdapter.getItems().get(position);
        // 如果是未生成帐号的设备
        if ((selectedDevice.getType() == 0 && !StringUtils.isEmpty(selectedDevice.getIp())) && (currentRole != null
                && !"ROLE_MANAGER_TYPE".equals(currentRole.getUserType()))) {
            new DialogBuilder(getContext())
                    .setCancelable(true)
                    .setTitle("此设备还未生成帐号！")
                    .setMessage("此设备还未生成帐号！需要生成帐号请点击【确定】。")
                    .setPositiveButton("确定", (v) -> {
                        Message message = new Message();
                        message.what = MSG_ACCOUNT_ERROR;
                        message.obj = "生成帐号超时！";
                        // Account creation timeout. It is cancelled by an ACCOUNT_CREATION_TYPE
                        // reply of either kind, and otherwise shows "生成帐号超时！" after 5000 ms.
                        handler.sendMessageDelayed(message, 5000);
                        // 生成帐号
                        String accountStr = JSON.toJSONString(new BaseJson("ACCOUNT_CREATION", 1, "ACCOUNT_CREATION_TYPE"));
                        UdpClient.getInstance().sendToDevice(selectedDevice, accountStr);
                        // 显示提示信息
                        showAlarm("正在生成帐号...", false);
                    })
                    .setNegativeButton("取消", (v) -> {
                    })
                    .show();
        } else if (!StringUtils.isEmpty(selectedDevice.getIp())) {
            LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View textEntryView = factory.inflate(R.layout.dialog_input_password, null);
            final EditText text = (EditText) textEntryView.findViewById(R.id.input_password);
            TextView forgetPassword = (TextView) textEntryView.findViewById(R.id.textForgetPassword);
            // The link uses the same click handler as the floating buttons, and its view id
            // selects the password-query screen.
            forgetPassword.setOnClickListener(this);
            // 如果密码已经验证，则直接显示操作菜单
            if (passwordCache.containsKey(selectedDevice.getSipNum()) &&
                    passwordCache.get(selectedDevice.getSipNum()).equals(selectedDevice.getPassword()) ||
                    (currentRole != null && "ROLE_MANAGER_TYPE".equals(currentRole.getUserType())
                            && selectedDevice.getType() == 0)) {
                showOperateMenu();
            } else {
                // 验证密码
                new DialogBuilder(getContext())
                        .setTitle("设备密码")
                        .setView(textEntryView)
                        .setCancelable(true)
                        .setPositiveButton("确定", (v) -> {
                            // The entry is compared with the password carried in the device
                            // object, and only a match is stored in passwordCache.
                            if (text.getText().toString().equals(selectedDevice.getPassword())) {
                                passwordCache.put(selectedDevice.getSipNum(), selectedDevice.getPassword());
                                showOperateMenu();
                                AppUtils.hideSoftInput(getContext(), text);
                            } else {
                                Toast.makeText(getContext(), "密码错误！", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton("取消", (v) -> {
                        })
                        .show();
            }
        } else {
            // 是已经生成帐号的设备，则显示操作菜单
            showOperateMenu();
        }
    }

    /**
     * 显示设备操作菜单
     */
    private void showOperateMenu() {
        // 设置操作ListView菜单
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        // The order of the entries in operate_type sets the meaning of the positions below: 0 is
        // bind, 1 is details, 2 is fingerprint, and any other position is update.
        String[] options = getResources().getStringArray(R.array.operate_type);
        // ArrayAdapter.addAll only exists from HONEYCOMB onward, so older platforms add the items
        // one at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            adapter.addAll(options);
        } else {
            for (String singleOption : options) {
                adapter.add(singleOption);
            }
        }
        ListView listView = new ListView(getContext());
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        //显示对话框
        DialogBuilder dialogBuilder = new DialogBuilder(getContext());
        dialogBuilder.setView(listView);
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
        //监听选择
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position==0) {
                //绑定设备
                new DialogBuilder(getContext())
                        .setTitle("绑定设备")
                        .setMessage("绑定设备后，你将可以在手机上收到呼叫信息。确定要绑定该设备吗？")
                        .setPositiveButton("确定", (v) -> {
                            Message message = new Message();
                            message.what = MSG_BIND_ERROR;
                            message.obj = "绑定设备超时！";
                            // Bind timeout. A BINDING_DEVICES_TYPE reply cancels it, and the bind
                            // payload is the account stored under KEY_USER_ACCOUNT, or "" if none
                            // is stored.
                            handler.sendMessageDelayed(message, 5000);
                            // 绑定设备
                            String userPhone = SharedPreUtils.getStringValue(getContext(), "KEY_USER_ACCOUNT", "");
                            String bindStr = JSON.toJSONString(new BaseJson(userPhone, 1, "BINDING_DEVICES_TYPE"));
                            UdpClient.getInstance().sendToDevice(selectedDevice, bindStr);
                            // 显示提示信息
                            showAlarm("正在绑定设备...", false);
                        })
                        .setNegativeButton("取消", (v) -> {
                        })
                        .show();
            } else if (position==1) {
                // 转至设备详细界面
                Intent intent = new Intent(getContext(), DevicesInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DEVICES_KEY", selectedDevice);
                intent.putExtras(bundle);
                // Request code 1 is matched in onActivityResult, which removes the device when the
                // detail screen returns result 2.
                startActivityForResult(intent, 1);
            } else if (position==2) {
                // 转至添加指纹画面
                Intent intent = new Intent(getContext(), FingerprintActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DEVICES_KEY", selectedDevice);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // 转至更新设备画面
                Intent intent = new Intent(getContext(), UpdateAppActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("DEVICES_KEY", selectedDevice);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            // The menu dialog closes after any choice. The bind confirmation is a separate dialog,
            // so it stays on screen.
            dialogBuilder.dismiss();
        });
    }

    /**
     * 查询设备
     */
    private void queryDevices() {
        // Lists the devices stored for the user instead of scanning. Only villa and manager roles
        // get entries, and other roles see an empty list.
        deviceAdapter.clear();
        if (currentRole != null && (currentRole.getUserType().equals("ROLE_VILLA_TYPE")
                || currentRole.getUserType().equals("ROLE_MANAGER_TYPE"))) {
            List<JHDevice> devices = DALDEZOCore.getUserService().getDevices();
            for (JHDevice device : devices) {
                Devices devices1 = new Devices();
                devices1.setSipNum(device.getAccounts());
                // Each entry carries only sipNum, taken from the device's accounts, with no IP.
                // Clicking it therefore skips both the account and password branches and opens the
                // operation menu directly.
                handler.obtainMessage(MSG_ADD_DEVICE, devices1).sendToTarget();
            }
        }
    }

    /**
     * 处理响应信息
     */
    private void handleResponse(String responseStr) {
        try {
            // Any parse or field error is caught below and only printed, so a malformed reply
            // changes nothing.
            BaseJson responseJson = new BaseJson(responseStr);
            switch (responseJson.getType()) {
                case "GET_INFO_TYPE":
                    Devices device =
                            JSON.parseObject(responseJson.getData().toString(), Devices.class);
                    if (!StringUtils.isEmpty(device.getIp())) {
                        // A device already in the list with the same IP is dropped, so the
                        // repeated scan broadcasts never add the same device twice.
                        for (Devices device1 : deviceAdapter.getItems()) {
                            if (device1.getIp().equals(device.getIp())) {
                                // 此设备已经在列表里，直接返回
                                return;
                            }
                        }
                        handler.obtainMessage(MSG_ADD_DEVICE, device).sendToTarget();
                    }
                    break;
                case "ACCOUNT_CREATION_TYPE":
                    // Removing the pending timeout first means a late reply never leaves a stale
                    // "timeout" error queued. A positive ret_code means success, and otherwise
                    // data is shown as the error text.
                    handler.removeMessages(MSG_ACCOUNT_ERROR);
                    if (responseJson.getRet_code() > 0) {
                        handler.sendEmptyMessage(MSG_ACCOUNT_CREATED);
                    } else {
                        handler.obtainMessage(MSG_ACCOUNT_ERROR, responseJson.getData().toString()).
                                sendToTarget();
                    }
                    break;
                case "BINDING_DEVICES_TYPE":
                    //绑定设备
                    handler.removeMessages(MSG_BIND_ERROR);
                    if (responseJson.getRet_code() > 0) {
                        handler.sendEmptyMessage(MSG_BIND_OK);
                    } else {
                        handler.obtainMessage(MSG_BIND_ERROR, responseJson.getData().toString()).
                                sendToTarget();
                    }
                    break;
                case "SETTING_ALIAS_TYPE":
                    //设置别名
                    handler.removeMessages(MSG_ALIAS_ERROR);
                    if (responseJson.getRet_code() > 0) {
                        handler.sendEmptyMessage(MSG_ALIAS_OK);
                    } else {
                        handler.obtainMessage(MSG_ALIAS_ERROR, responseJson.getData().toString()).
                                sendToTarget();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 from the detail screen, which was started with request code 1, removes the
        // device from the list and clears selectedDevice.
        if(resultCode == 2 && requestCode == 1 && selectedDevice != null) {
            deviceAdapter.removeItem(selectedDevice);
            selectedDevice  = null;
        }
    }

    /**
     * 显示提示
     */
    private void showAlarm(String content, boolean canCancel) {
        // Closes any alarm that is still open, so only one progress alarm shows at a time and
        // alarmDialog always points to it.
        dismissAlarm();
        LayoutInflater factory = LayoutInflater.from(getContext());
        View textEntryView = factory.inflate(R.layout.dialog_alarm, null);
        TextView textView = (TextView) textEntryView.findViewById(R.id.alarm_text);
        textView.setText(content);
        alarmDialog = new DialogBuilder(getContext()).setView(textEntryView);
        // Only the scan alarm can be cancelled. Cancelling stops the timer and resets scanCount,
        // the same way the timer ends on its own.
        if (canCancel) {
            alarmDialog.setNegativeButton("取消", (v) -> {
                scanTimer.stop();
                scanCount = 0;
            });
        }
        alarmDialog.show();
    }

    /**
     * 隐藏提示
     */
    private void dismissAlarm() {
        // Safe to call when no alarm was ever shown or when the alarm is already closed.
        if (alarmDialog != null) {
            if (alarmDialog.isShowing()) {
                alarmDialog.dismiss();
            }
        }
    }

    /**
     * 显示错误
     */
    private void showError(String msg) {
        new DialogBuilder(getContext())
                .setTitle("错误！")
                .setMessage(msg)
                .setPositiveButton("确定", (v) -> {
                })
                .show();
    }

    /**
     * Only clears the list and starts no scan or query.
     */
    public void loadData() {
        deviceAdapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scan timer and drops queued messages, including any pending timeouts, before
        // unregistering both listeners and closing the shared UDP client.
        scanTimer.release();
        handler.removeCallbacksAndMessages(null);
        UdpClient.getInstance().removeCallback(this);
        DALDEZOCore.removeListener(this);
        UdpClient.getInstance().close();
    }

    /**
     * 是否使用沉浸状态栏
     */
    @Override
    protected boolean shouldUseImmersionBar() {
        return false;
    }
}
