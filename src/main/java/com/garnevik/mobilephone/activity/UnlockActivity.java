/*
 * Sends door-unlock commands. Creation starts the app's jhServer service and polls once a second,
 * at most ten times, until registration reports 200, then asks HomePageManager to unlock; a
 * manager role is warned and the screen closes. Tapping one of four number views sends an
 * unlock-outdoor JSON message with the room number and that digit, then finishes. It goes to the
 * intent's device or, with none, to every quick-unlock device or the role's device account. The
 * TYPE extra selects a quick mode that keeps the screen on and uses a transparent background.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.api.db.Device;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.model.Unlock;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.utils.HomePageManager;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.yt.toasttips.TipBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 开门
 */

public class UnlockActivity extends BaseActivity {

    private LinearLayout numberLayout;
    private Device device = null;// 开门设备
    private List<Device> quickUnlockDevices;
    /**
     * From the TYPE extra; true selects quick mode, where the number keys keep their layout
     * visibility instead of being shown here.
     */
    private boolean keepScreenOn;//是否是快捷门钥
    private final int startWhat = 1;
    /**
     * Counts registration polls; the handler stops polling once it reaches 10.
     */
    private int retryCount = 0;

    @Override
    public void setRootView(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unlock_activity);
        numberLayout = (LinearLayout) findViewById(R.id.lLayoutNum);//输入密码键盘
        // Setting the package makes the intent explicit to a service inside this app, as
        // startService requires on current Android.
        Intent intent = new Intent();
        intent.setAction("com.garnevik.mobilephone.jhServer");
        intent.setPackage(getPackageName());
        startService(intent);
        // The first poll is queued before the extras are read, but it runs only after this method
        // returns because the handler is on the same thread.
        handler.sendEmptyMessage(startWhat);
        device = (Device) getIntent().getSerializableExtra("device");
        keepScreenOn = getIntent().getBooleanExtra("TYPE", false);

        if (keepScreenOn) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            window.setAttributes(params);
            getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            quickUnlockDevices = new ArrayList<>();
        } else {
            numberLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // textSize is already in pixels from DensityUtils, so it is applied with COMPLEX_UNIT_PX
        // to avoid scaling twice.
        int textSize = DensityUtils.toPixels(this, 40.0F);
        TextView tableText_1 = (TextView) findViewById(R.id.table_text_1);
        tableText_1.setOnClickListener(this);
        tableText_1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        TextView tableText_2 = (TextView) findViewById(R.id.table_text_2);
        tableText_2.setOnClickListener(this);
        tableText_2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        TextView tableText_3 = (TextView) findViewById(R.id.table_text_3);
        tableText_3.setOnClickListener(this);
        tableText_3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        TextView tableText_4 = (TextView) findViewById(R.id.table_text_4);
        tableText_4.setOnClickListener(this);
        tableText_4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        quickUnlockDevices = new ArrayList<>();
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.table_text_1) {
            sendNumber(1);
        } else if (id == R.id.table_text_2) {
            sendNumber(2);
        } else if (id == R.id.table_text_3) {
            sendNumber(3);
        } else if (id == R.id.table_text_4) {
            sendNumber(4);
        }
        // Runs after any click reaching here, including ids not listed, so each tap sends at most
        // one digit and closes.
        finish();
    }

    /**
     * 发送数字
     */
    public void sendNumber(int num) {
        // The message is the same for every target: type unlock-number, the role's room number and
        // the tapped digit, wrapped with 0 and the unlock-outdoor tag.
        Unlock unlock = new Unlock("unlock-number", RoleUtils.getRoomNumber(),
                num);
        BaseJson base = new BaseJson(unlock, 0, "unlock-outdoor");
        String json = JSON.toJSONString(base);


        // With no device extra, every quick-unlock device from getQuickUnlock receives the
        // message; when that list is empty the role's device account is used instead.
        if (device == null) {
            quickUnlockDevices.clear();
            quickUnlockDevices = DALDEZOCore.getJHYLService().getQuickUnlock();
            if (quickUnlockDevices.size() > 0) {
                // 快捷开锁
                for (Device item : quickUnlockDevices) {
                    DALDEZOCore.getMessageService().sendMessage(item.getAccounts(), json);
                }
            } else {
                DALDEZOCore.getMessageService().sendMessage(RoleUtils.getDeviceAccount(), json);
            }
        } else {//正常开门
            DALDEZOCore.getMessageService().sendMessage(device.getAccounts(), json);
        }
    }

    @Override
    protected boolean shouldUseImmersionBar() {
        return false;
    }


    /**
     * 轮询注册状态
     */
    private Handler handler = new UnlockHandler(this);

    /**
     * Holds the activity weakly and drops messages once it is gone; it acts only on startWhat
     * while retryCount is below 10.
     */
    private class UnlockHandler extends Handler{

        WeakReference<UnlockActivity> activityRef;

        public UnlockHandler(UnlockActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UnlockActivity context = activityRef.get();
            if(context == null){
                return;
            }
            // Polls up to 10 times, a second apart, so registration has time to finish.
            if (msg.what == startWhat && retryCount < 10) {
                retryCount++;
                boolean success = false;
                try {
                    // 注册状态正常
                    if (DALDEZOCore.getUserService().registerStateCode() == 200) {
                        // unlockDoor runs before the role check, so a manager role reaches it
                        // before being warned and closed.
                        HomePageManager.getInstance().unlockDoor(UnlockActivity.this);
                        success = true;
                        JHRole currentRole = DALDEZOCore.getUserService().getCurrentRole();

                        // The return skips the version check after finish().
                        if (currentRole != null && "ROLE_MANAGER_TYPE".equals(currentRole.getUserType())) {
                            // 管理手机号
                            TipBuilder.show(UnlockActivity.this, null, "管理手机号不能快捷开锁，请到“我的设备”选择相应的门口机进行开锁操作！", TipBuilder.TYPE_WARNING, Toast.LENGTH_LONG, Gravity.CENTER);
                            finish();
                            return;
                        }
                        // A commSoftVersion of 0 or below shows the number keys, which quick mode
                        // does not show in setRootView.
                        if (currentRole != null && currentRole.getCommSoftVersion() <= 0) {
                            numberLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // An exception leaves success false, so it counts as a failed poll and is
                    // retried.
                    e.printStackTrace();
                }
                // Retries after 1000 ms; after ten failed polls nothing more is queued and the
                // screen stays as it is.
                if (!success) {// 未注册成功则重试
                    handler.sendEmptyMessageDelayed(startWhat, 1000);
                }
            }

        }
    };

}
