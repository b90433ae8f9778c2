/*
 * Verifies a phone number through an SMS code and then asks a device over UDP for its password,
 * showing the reply on screen. Tapping the request button sends a code through SMSSDK. The SDK's
 * afterEvent callback posts Messages to ActivityHandler, which reveals the code-entry layout and
 * runs a 60-second resend countdown. Submitting a correct code sends a QUERY_PASSWORD_KEY request
 * through UdpClient. The reply arrives through udpCallback or onMessageReceived, is filtered by
 * handleResponse and posted back as successWhat or failWhat. Listeners registered in setRootView
 * and initWidget are removed again in onDestroy.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.device.callback.UdpCallback;
import com.garnevik.mobilephone.device.manager.UdpClient;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.mob.MobSDK;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the DALDEZO message listener and UdpCallback, so a device reply reaches
 * handleResponse whichever channel delivers it.
 */
public class QueryDevicesPasswordActivity extends BaseActivity implements DALDEZOListener.MessageReceivedListener,UdpCallback,ActionBarView.ActionBarItemListener{
    private DialogBuilder dialog;                         // 公用的对话框
    private TextWatcher phoneTextWatcher;                // 手机号码编辑的监听
    private LinearLayout verificationLayout;
    private RelativeLayout codeInputLayout;
    private LinearLayout passwordLayout;
    private Button clearButton;
    private EventHandler smsEventHandler;
    private EditText usernameEdit, codeEdit;      // 手机号码输入框、验证码输入框
    private String phoneNumber;                // 手机号码
    private ProgressBar loadingProgress;
    private TextView resultView,resendCodeView,phoneNumberView;

    private Devices device;
    /**
     * Message codes for password replies. SMS events are posted with a plain new Message(), whose
     * what stays 0, so they match none of 1, 2, -9 or -8 and fall into the handler's SMS branch.
     */
    private int successWhat = 1;
    private int failWhat = 2;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread. SDK and network callbacks post here instead of touching views themselves.
     */
    private Handler handler = new ActivityHandler(this);
    /**
     * Shared by the countdown thread, which decrements it, and the handler, which displays it on
     * -9 and resets it to 60 on -8.
     */
    private int countdownSeconds = 60;//短信验证60秒倒计时

    @Override
    public void udpCallback(String result) {
        handleResponse(result);
    }

    @Override
    public void onMessageReceived(JHMessage message) {
        handleResponse(message.getContent());
    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_query_devices_password);
        // Target of the password request sent after the SMS code is verified; it is null if the
        // starting intent carries no "DEVICES_KEY" extra.
        device = (Devices) getIntent().getSerializableExtra("DEVICES_KEY");
        // Paired with removeCallback and removeListener in onDestroy, so this activity stops
        // receiving replies once it is destroyed.
        UdpClient.getInstance().addCallback(this);
        DALDEZOCore.addListener(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        ActionBarView actionBarView = (ActionBarView) findViewById(R.id.action_bar);
        actionBarView.setOnActionBarClickListener(this);
        actionBarView.getTitleEditText().setVisibility(View.GONE);
        actionBarView.showTitle();
        actionBarView.setLeftTextview("设备密码");
        actionBarView.setTitle("获取密码");
        actionBarView.setLeftImage(R.drawable.icon_back);
        actionBarView.setBackgrounColor(0);
        // 状态栏沉浸式处理
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
        // Despite its name, this builds phoneTextWatcher, so it must run before the watcher is
        // attached to usernameEdit below.
        initImmersionBar();
        ((Button) findViewById(R.id.request_code_btn)).setOnClickListener(this);
        usernameEdit = (EditText) findViewById(R.id.username);
        usernameEdit.addTextChangedListener(phoneTextWatcher);
        codeEdit = (EditText) findViewById(R.id.input_code_et);
        clearButton = (Button) findViewById(R.id.bt_username_clear);
        clearButton.setOnClickListener(this);
        ((Button) findViewById(R.id.next_btn)).setOnClickListener(this);
        verificationLayout = (LinearLayout) findViewById(R.id.Llayout_get_verification_code);
        codeInputLayout = (RelativeLayout) findViewById(R.id.Rlayout_inout_code);
        passwordLayout = (LinearLayout) findViewById(R.id.lLayoutGetPassword);
        loadingProgress = (ProgressBar) findViewById(R.id.progressBar);
        phoneNumberView = (TextView) findViewById(R.id.phone_number);
        resultView = (TextView) findViewById(R.id.textResult);
        resendCodeView = (TextView) findViewById(R.id.new_code);
        resendCodeView.setOnClickListener(this);
        // The Mob SDK is initialised before the event handler is registered and before any SMSSDK
        // request can be made from a click.
        MobSDK.init(this, AppConstants.mobAppKey, AppConstants.mobAppSecret);
        smsEventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // On failure, the throwable's message is parsed as JSON. Its detail is forwarded
                // with arg2 = 0 only when status > 0 and detail is non-empty; any other error is
                // just printed and nothing is posted.
                if (data instanceof Throwable) {
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    try {
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");
                        int status = object.optInt("status");
                        if (status > 0 && !TextUtils.isEmpty(des)) {
                            Message message = new Message();
                            message.arg1 = event;
                            message.arg2 = 0;
                            message.obj = des;
                            handler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // On success, the SDK's event, result and data are forwarded unchanged for the
                    // handler to match against SMSSDK constants.
                    Message message = new Message();
                    message.arg1 = event;
                    message.arg2 = result;
                    message.obj = data;
                    handler.sendMessage(message);
                }
            }
        };
        SMSSDK.registerEventHandler(smsEventHandler);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.request_code_btn) {         // 验证手机号
            // Saved here and reused by the resend link, the code submission, the password request
            // and the register-owner intent.
            phoneNumber = usernameEdit.getText().toString();
            // Only emptiness is checked before the request goes to the SDK with zone "86".
            if (!StringUtils.isEmpty(phoneNumber)) {
                SMSSDK.getVerificationCode("86", phoneNumber);
                showWaitingDialog("正在获取验证码...");
            } else {
                Toast.makeText(getApplicationContext(), "输入手机号码错误！", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (id == R.id.bt_username_clear) {
            usernameEdit.setText("");
        } else if (id == R.id.new_code) {
            // Resends to the number saved by the first request, without showing a waiting dialog.
            SMSSDK.getVerificationCode("86", phoneNumber);
        } else if (id == R.id.next_btn) {         // 提交验证码
            showWaitingDialog("正在提交验证码...");
            // The outcome comes back through smsEventHandler as EVENT_SUBMIT_VERIFICATION_CODE.
            SMSSDK.submitVerificationCode("86", phoneNumber, codeEdit.getText()
                    .toString());
        } else if (id == R.id.btn_callback_login) {
            finish();
        } else if (id == R.id.btn_register_owner) {
            Intent intent = new Intent(QueryDevicesPasswordActivity.this, RegisterOwnerActivity.class);
            // Hands the verified number to RegisterOwnerActivity under "PHONE_KEY" before this
            // screen closes.
            intent.putExtra("PHONE_KEY", phoneNumber);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 初始化手机号码输入框的监听
     */
    private void initImmersionBar() {
        phoneTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the phone field has text, and becomes
                // INVISIBLE so it keeps its space in the layout.
                if (editable.toString().length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * Parses a raw reply as BaseJson and ignores every type except QUERY_PASSWORD_KEY. For
     * example, ret_code 1 posts successWhat with the data string, while 0 or a negative value
     * posts failWhat. Parse errors are printed and otherwise dropped.
     */
    private void handleResponse(String message) {
        try {
            BaseJson json = new BaseJson(message);
            String type = json.getType();
            if (type.equals("QUERY_PASSWORD_KEY")) {
                if (json.getRet_code() > 0) {
                    handler.obtainMessage(successWhat, json.getData()).sendToTarget();
                } else {
                    handler.obtainMessage(failWhat, json.getData()).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showWaitingDialog(String tips) {
        // Any earlier dialog is closed first, so at most one waiting dialog is showing at a time.
        dismissDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
        ((TextView) view.findViewById(R.id.alarm_text)).setText(tips);
        dialog = new DialogBuilder(this).setView(view);
        dialog.setNegativeButton("取消", v -> {
        });
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onActionBarItemClicked(View v) {
        if (v.getId() == R.id.left_button) {
            this.finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private class ActivityHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued.
         * handleMessage returns early once it is gone.
         */
        WeakReference<QueryDevicesPasswordActivity> activityRef;

        public ActivityHandler(QueryDevicesPasswordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QueryDevicesPasswordActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Posted once per countdown tick. It shows the value current at handling time and
            // keeps the resend link unclickable.
            if (msg.what == -9) {
                resendCodeView.setClickable(false);
                resendCodeView.setText("重新发送(" + countdownSeconds + ")");
            } else if (msg.what == -8) {
                resendCodeView.setText("获取验证码");
                resendCodeView.setClickable(true);
                countdownSeconds = 60;
            } else if (msg.what == successWhat) {
                loadingProgress.setVisibility(View.GONE);
                SpannableStringBuilder builder = new SpannableStringBuilder("查询设备成功，密码为：");
                // msg.obj is the data string from the BaseJson reply. It is coloured blue and
                // appended after the success prefix.
                SpannableStringBuilder string = new SpannableStringBuilder((String) msg.obj);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLUE);
                string.setSpan(colorSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(string);
                resultView.setText(builder);
            } else if (msg.what == failWhat) {
                loadingProgress.setVisibility(View.GONE);
                SpannableStringBuilder builder = new SpannableStringBuilder("查询设备失败，错误原因：");
                builder.append("\n");
                // The failure reason goes on a new line after the prefix and is coloured red.
                SpannableStringBuilder string = new SpannableStringBuilder((String) msg.obj);
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.RED);
                string.setSpan(colorSpan2, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(string);
                resultView.setText(builder);
            } else {
                // SMS events from smsEventHandler: arg1 holds the SDK event, arg2 the result code
                // and obj the SDK data or error detail.
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//验证短信
                        //提交验证码之后，获取密码
                        codeInputLayout.setVisibility(View.GONE);
                        passwordLayout.setVisibility(View.VISIBLE);
                        // Serialises a BaseJson with type QUERY_PASSWORD_KEY, the same type
                        // handleResponse filters for when the device answers.
                        String string = JSON.toJSONString(new BaseJson(phoneNumber, 1, "QUERY_PASSWORD_KEY"));
                        UdpClient.getInstance().sendToDevice(device, string);
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {//获取验证码
                        phoneNumberView.setText("+" + "86" + " " + phoneNumber);
                        verificationLayout.setVisibility(View.GONE);
                        codeInputLayout.setVisibility(View.VISIBLE);
                        // Countdown worker. Starting at 60, it posts -9, sleeps about one second
                        // and decrements, so after roughly 60 ticks the value reaches 0, the loop
                        // exits and -8 restores the resend link.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (countdownSeconds > 0) {
                                    handler.sendEmptyMessage(-9);
                                    if (countdownSeconds <= 0) {
                                        break;
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    countdownSeconds--;
                                }
                                handler.sendEmptyMessage(-8);
                            }
                        }).start();
                    } else {
                        ((Throwable) data).printStackTrace();
                    }
                } else {
                    // A result of 0 is what the afterEvent error path posts, so the SDK's detail
                    // text is shown. Any other non-complete result is reported as a wrong code.
                    if (result == 0) {
                        Toast.makeText(QueryDevicesPasswordActivity.this, data.toString(), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(getApplicationContext(), "验证码错误！", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                // Every SMS outcome closes the waiting dialog opened by the request or submit
                // click.
                dismissDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so the SDK stops posting events to this activity's handler after it is
        // destroyed.
        SMSSDK.unregisterEventHandler(smsEventHandler); // 注销回调接口
        UdpClient.getInstance().removeCallback(this);
        DALDEZOCore.removeListener(this);
    }
}
