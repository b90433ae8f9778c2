/*
 * Login screen that prefills the account and password from shared preferences, sends the typed
 * credentials to the DALDEZOCore user service, and gets the result later through
 * onRegistrStateChanged. The activity registers itself as a listener in setRootView and removes
 * itself in onDestroy. Each result is posted as a message to LoginHandler. On status 200 or 250,
 * LoginHandler starts push, stores the signed-in flag and closes the screen; on any other status
 * it clears the saved password and shows the error text in red. The clear, show-password, reset,
 * retrieve and register views are all handled in widgetClick.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.manage.XgPushHelper;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

/**
 * 登录
 */
public class LoginAcyivity extends BaseActivity implements DALDEZOListener.RegistrStateChangedListener, ActionBarView.ActionBarItemListener {

    private final int loginType = 1;
    private EditText usernameEdit;// 用户名
    private EditText passwordEdit;// 密码
    private Button usernameClearButton;
    private Button passwordClearButton;
    private Button passwordEyeButton;
    private String savedAccount;
    private DialogBuilder loadingDialog;
    private TextWatcher usernameWatcher;
    private TextWatcher passwordWatcher;
    private TextView loginInfoText;
    /**
     * Created when the activity is constructed, so it exists before any status callback can
     * arrive; it is bound to the looper of the thread that creates the activity.
     */
    private final LoginHandler loginHandler = new LoginHandler(this);

    /**
     * 登录状态变化
     */
    @Override
    public void onRegistrStateChanged(int statuscode, String error) {
        // The status is packed into a message (what 1, arg1 the code, obj the error text) so that
        // LoginHandler, not the callback's thread, updates the views and dialog.
        Message message = new Message();
        message.what = 1;
        message.arg1 = statuscode;
        message.obj = error;
        loginHandler.sendMessage(message);
    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.setting_account);
        // Registering here means status changes reach this screen from the moment its layout is
        // set until onDestroy removes the listener.
        DALDEZOCore.addListener(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initImmersionBar();
        usernameEdit = (EditText) findViewById(R.id.username);
        passwordEdit = (EditText) findViewById(R.id.password);

        usernameClearButton = (Button) findViewById(R.id.bt_username_clear);
        passwordClearButton = (Button) findViewById(R.id.bt_pwd_clear);
        passwordEyeButton = (Button) findViewById(R.id.bt_pwd_eye);

        usernameClearButton.setOnClickListener(this);
        passwordClearButton.setOnClickListener(this);
        passwordEyeButton.setOnClickListener(this);

        // initTextWatchers fills the two watcher fields, so it must run before they are attached
        // on the next lines.
        initTextWatchers();
        usernameEdit.addTextChangedListener(usernameWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        findViewById(R.id.login).setOnClickListener(this);

        loginInfoText = (TextView) findViewById(R.id.login_info_text);
        ((TextView) findViewById(R.id.reset_text)).setOnClickListener(this);
        ((TextView) findViewById(R.id.retrieve_text)).setOnClickListener(this);
        ((TextView) findViewById(R.id.registered_account)).setOnClickListener(this);
    }

    /**
     * Sets up the action bar as a back link to the personal center with the account title, sends
     * its clicks to onActionBarItemClicked, and tints the status bar through ImmersionBar.
     */
    private void initImmersionBar() {
        ActionBarView actionbarview = (ActionBarView) findViewById(R.id.action_bar);
        actionbarview.setOnActionBarClickListener(this);
        actionbarview.getTitleEditText().setVisibility(View.GONE);
        actionbarview.hideRightButton();
        actionbarview.setLeftTextview(getResources().getString(R.string.personal_center));
        actionbarview.setTitle(getResources().getString(R.string.account));
        actionbarview.setLeftImage(R.drawable.icon_back);
        actionbarview.setBackgrounColor(0);
        //		 获取当前Activity的ImmersionBar
        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
    }

    /**
     * Dispatches clicks for every view registered in initWidget by comparing view ids.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();

        if (id == R.id.bt_username_clear) {
            usernameEdit.setText("");

        } else if (id == R.id.bt_pwd_clear) {
            passwordEdit.setText("");

        } else if (id == R.id.bt_pwd_eye) {
            // The eye button toggles. If the field has exactly the text-plus-password input type,
            // it switches to plain text and the button is marked selected; any other input type
            // switches back to the password type.
            if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                passwordEyeButton.setSelected(true);
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                passwordEyeButton.setSelected(false);
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Puts the cursor at the end of the text after the type change, so further typing
            // appends.
            passwordEdit.setSelection(passwordEdit.getText().toString().length());

        } else if (id == R.id.login) {
            showLoadingDialog("正在登录...");
            // Reads the previously stored account before the next lines overwrite it, so
            // savedAccount holds the account from the last attempt.
            savedAccount = SharedPreUtils.getStringValue(this, "KEY_USER_ACCOUNT", "");
            String account = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // The typed credentials are stored before the login call, so initData prefills them
            // next time. A failed attempt later clears only the password, in LoginHandler.
            SharedPreUtils.put(this, "KEY_USER_ACCOUNT", account);
            SharedPreUtils.put(this, "KEY_USER_PASSWORD", password);
            // No result is returned here; it arrives through onRegistrStateChanged while the
            // loading dialog stays open.
            DALDEZOCore.getUserService().login(account, password);
            MobclickAgent.onProfileSignIn(account);// 开发者调用此接口后，可以在后台查看到按照账号的统计数据

        } else if (id == R.id.reset_text) {   // 重置密码
            // Reset and retrieve both open ResetActivity; the only difference is the flag extra, 1
            // for reset and 0 for retrieve.
            Intent intent = new Intent();
            intent.setClass(this, ResetActivity.class);
            intent.putExtra("flag", 1);
            startActivity(intent);

        } else if (id == R.id.retrieve_text) {// 找回密码
            Intent intent = new Intent();
            intent.setClass(this, ResetActivity.class);
            intent.putExtra("flag", 0);
            startActivity(intent);

        } else if (id == R.id.registered_account) { // 注册新账号
            startActivity(RegisteredAccountActivity.class);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The empty-string default leaves a field blank on first use. Setting the text also fires
        // the watchers, so the clear buttons appear when a value is restored.
        savedAccount = SharedPreUtils.getStringValue(this, "KEY_USER_ACCOUNT", "");
        usernameEdit.setText(savedAccount);
        Editable etext = usernameEdit.getText();
        // Moves the cursor to the end of the restored account, so typing continues after it.
        if (etext instanceof Spannable) {
            Spannable spanText = (Spannable) etext;
            Selection.setSelection(spanText, etext.length());
        }
        String savedPassword = SharedPreUtils.getStringValue(this, "KEY_USER_PASSWORD", "");
        passwordEdit.setText(savedPassword);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so the core no longer calls back into this screen.
        DALDEZOCore.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCodes, KeyEvent event) {
        // The back key and the action bar back button both finish with result code 2 and an empty
        // intent.
        if ((keyCodes == KeyEvent.KEYCODE_BACK)) {
            setResult(2, new Intent());
            finish();
        }
        return false;
    }

    @Override
    public void onActionBarItemClicked(View v) {
        if (v.getId() == R.id.left_button) {
            setResult(2, new Intent());
            finish();
        }
    }

    /**
     * Dismisses any dialog still showing first, so only one loading dialog is open; LoginHandler
     * closes it through dismissLoadingDialog when a status arrives.
     */
    private void showLoadingDialog(String text) {
        dismissLoadingDialog();
        View customView = (LayoutInflater.from(this)).inflate(R.layout.dialog_alarm, null);
        ((TextView) customView.findViewById(R.id.alarm_text)).setText(text);
        loadingDialog = new DialogBuilder(this).setView(customView);
        loadingDialog.setNegativeButton("取消", v1 -> {
        });
        loadingDialog.show();
    }

    /**
     * Does nothing if no dialog has been created yet or it is already closed.
     */
    private void dismissLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each watcher shows its clear button while its field has text and hides it with INVISIBLE,
     * which keeps its layout space, when the field is empty. For example, deleting the last
     * password character hides the password clear button.
     */
    private void initTextWatchers() {
        usernameWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.toString().length() > 0) {
                    usernameClearButton.setVisibility(View.VISIBLE);
                } else {
                    usernameClearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }
        };
        passwordWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.toString().length() > 0) {
                    passwordClearButton.setVisibility(View.VISIBLE);
                } else {
                    passwordClearButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        };
    }

    /**
     * Handles status messages on the handler's looper. It holds the activity weakly, drops
     * messages once that reference is cleared, and acts only on what == 1.
     */
    @SuppressLint("HandlerLeak")
    private class LoginHandler extends Handler {
        private final WeakReference<LoginAcyivity> activityRef;

        LoginHandler(LoginAcyivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            LoginAcyivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        int statuscode = msg.arg1;
                        String status = (String) msg.obj;
                        // Codes 200 and 250 share the success path; every other code is a failure
                        // and shows the error string sent with the status.
                        switch (statuscode) {
                            case 200:
                            case 250:
                                // On success it initialises push, stores true under
                                // AppConstants.signInKey, closes the dialog and finishes without
                                // calling setResult.
                                XgPushHelper.getInstance().initPush(LoginAcyivity.this);
                                SharedPreUtils.put(LoginAcyivity.this, AppConstants.signInKey, true);
                                dismissLoadingDialog();
                                finish();
                                break;
                            default:
                                // On failure only the saved password is cleared, so the next visit
                                // prefills the account alone; the text already on screen stays.
                                SharedPreUtils.put(LoginAcyivity.this, "KEY_USER_PASSWORD", "");
                                loginInfoText.setTextColor(Color.parseColor("#FF0000"));
                                loginInfoText.setText(status);
                                dismissLoadingDialog();
                                break;
                        }
                        break;
                }
            }
        }
    }
}
