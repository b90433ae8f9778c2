/*
 * Walks a new user through phone-number registration in stacked layouts: phone entry, SMS code
 * entry, password entry, and finally a success panel. Button taps arrive in widgetClick, which
 * either starts SMSSDK code requests and submissions or hands the password form to the injected
 * presenter. SMSSDK answers through the EventHandler built in initSmsSdk, which repackages each
 * result as a Message for uiHandler, so layout switches and the resend countdown are all applied
 * inside WeakHandler. The presenter answers through registeredAccountResult. phoneNumber is
 * captured when the first code is requested and is then reused by resend, code submission and the
 * hand-off to RegisterOwnerActivity.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.mvp.contract.RegisterAccountContract;
import com.garnevik.mobilephone.presenter.AccountRegisterPresenter;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.mob.MobSDK;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.widget.passwordstronglevel.PasswordStrongLevelChecker;
import org.widget.passwordstronglevel.PasswordStrongLevelView;

/**
 * Buttons register this activity as their click listener and are handled in widgetClick; the
 * presenter reports back through the RegisterAccountContract.View method below.
 */
public class RegisteredAccountActivity extends BaseMvpActivity implements RegisterAccountContract.View, ActionBarView.ActionBarItemListener {

  /**
   * Progress dialog shown while an SMS or registration request is pending; showProgressDialog
   * replaces it on each call and dismissAlarmDialog closes it.
   */
  private DialogBuilder             alarmDialog;

  private LinearLayout              inputInfoLayout, loginSuccessLayout, getCodeLayout;

  private TextView                  tipsView, phoneView, newCodeView;

  private RelativeLayout            inputCodeLayout;

  private EditText                  usernameEdit, passwordEdit, againPasswordEdit, inputCodeEdit;

  private Button                    pwdEyeButton, againPwdEyeButton, pwdClearButton, againPwdClearButton, usernameClearButton;

  private TextWatcher               usernameWatcher, pwdWatcher, againPwdWatcher;

  private PasswordStrongLevelView   passwordStrongView;

  @Inject
  public AccountRegisterPresenter   impl;

  /**
   * Taken from usernameEdit only when the code is first requested, so later edits to that field do
   * not change the number used for resend, code submission or the owner hand-off.
   */
  private String                    phoneNumber;

  private EventHandler              eventHandler;

  /**
   * Receives both SDK results, whose what stays 0, and the countdown codes -9 (tick) and -8
   * (reset); it is created with the activity, so its messages run on the thread that builds the
   * activity.
   */
  private Handler                   uiHandler           = new WeakHandler(this);

  /**
   * Seconds left before resend is allowed; the countdown thread decrements it, and uiHandler shows
   * it and resets it to 60.
   */
  private int                       countdownSeconds    = 60;

  @Override
  protected MvpPresenter initImmersionBar() {

    return initComponent();
  }

  @Override
  public void setRootView(Bundle savedInstanceState) {

    setContentView(R.layout.activity_registered_account);
  }

  @Override
  public void initWidget() {

    super.initWidget();

    ActionBarView actionBarView = (ActionBarView) findViewById(R.id.action_bar);
    actionBarView.setOnActionBarClickListener(this);

    actionBarView.getTitleEditText().setVisibility(View.GONE);
    actionBarView.hideRightButton();

    actionBarView.setLeftTextview("登录");
    actionBarView.setTitle("注册账号");
    actionBarView.setLeftImage(R.drawable.icon_back);
    actionBarView.setBackgrounColor(Color.TRANSPARENT);

    ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

    // The watchers are built first so the fields below receive real instances rather than
    // still-null fields.
    initTextWatchers();

    Button requestButton = (Button) findViewById(R.id.request_code_btn);
    requestButton.setOnClickListener(this);

    tipsView = (TextView) findViewById(R.id.tips_login_success);

    // usernameEdit doubles as the phone-number input: its text becomes phoneNumber and later the
    // account's username.
    usernameEdit = (EditText) findViewById(R.id.username);
    passwordEdit = (EditText) findViewById(R.id.password);
    againPasswordEdit = (EditText) findViewById(R.id.again_password);
    usernameEdit.addTextChangedListener(usernameWatcher);
    passwordEdit.addTextChangedListener(pwdWatcher);
    againPasswordEdit.addTextChangedListener(againPwdWatcher);

    inputCodeEdit = (EditText) findViewById(R.id.input_code_et);

    usernameClearButton = (Button) findViewById(R.id.bt_username_clear);
    usernameClearButton.setOnClickListener(this);

    pwdClearButton = (Button) findViewById(R.id.bt_pwd_clear);
    pwdClearButton.setOnClickListener(this);

    againPwdClearButton = (Button) findViewById(R.id.bt_again_pwd_clear);
    againPwdClearButton.setOnClickListener(this);

    pwdEyeButton = (Button) findViewById(R.id.bt_pwd_eye);
    pwdEyeButton.setOnClickListener(this);

    againPwdEyeButton = (Button) findViewById(R.id.bt_again_pwd_eye);
    againPwdEyeButton.setOnClickListener(this);

    Button registerButton = (Button) findViewById(R.id.btn_register);
    registerButton.setOnClickListener(this);

    Button nextButton = (Button) findViewById(R.id.next_btn);
    nextButton.setOnClickListener(this);

    Button callbackLoginButton = (Button) findViewById(R.id.btn_callback_login);
    callbackLoginButton.setOnClickListener(this);

    Button registerOwnerButton = (Button) findViewById(R.id.btn_register_owner);
    registerOwnerButton.setOnClickListener(this);

    getCodeLayout = (LinearLayout) findViewById(R.id.Llayout_get_verification_code);
    inputInfoLayout = (LinearLayout) findViewById(R.id.Llayout_input_info);
    inputCodeLayout = (RelativeLayout) findViewById(R.id.Rlayout_inout_code);
    loginSuccessLayout = (LinearLayout) findViewById(R.id.Llayout_login_success);

    passwordStrongView = (PasswordStrongLevelView) findViewById(R.id.password_strong_view);
    // Connects the password field to the strength indicator; the checker instance is not kept in a
    // field.
    new PasswordStrongLevelChecker(this, passwordEdit, passwordStrongView);

    phoneView = (TextView) findViewById(R.id.phone_number);
    newCodeView = (TextView) findViewById(R.id.new_code);
    newCodeView.setOnClickListener(this);

    // SMS setup runs last, after every view that the callback path touches has been found.
    initSmsSdk();
  }

  /**
   * Initialises MobSDK with the app key pair, then registers one EventHandler that turns every
   * SMSSDK callback into a Message for uiHandler, so no view is touched inside the SDK callback
   * itself.
   */
  private void initSmsSdk() {
    MobSDK.init(this, AppConstants.mobAppKey, AppConstants.mobAppSecret);

    eventHandler = new EventHandler() {
      @Override
      public void afterEvent(int event, int result, Object data) {
        // Errors arrive as a Throwable whose message is parsed as JSON; only a positive status
        // with a non-empty detail is forwarded, with arg2 forced to 0 and the detail as obj. Any
        // other error, including a message that is not JSON, is only printed and causes no UI
        // change.
        if (data instanceof Throwable) {
          Throwable throwable = (Throwable) data;
          throwable.printStackTrace();
          try {
            JSONObject obj = new JSONObject(throwable.getMessage());
            String des = obj.optString("detail");
            int status = obj.optInt("status");
            if (status > 0 && !TextUtils.isEmpty(des)) {
              // A new Message keeps what at 0, which keeps SDK messages apart from the -8 and -9
              // countdown codes.
              Message m = new Message();
              m.arg1 = event;
              m.arg2 = 0;
              m.obj = des;

              uiHandler.sendMessage(m);
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        } else {
          // Results that are not Throwables pass event, result and data through unchanged.
          Message m = new Message();
          m.arg1 = event;
          m.arg2 = result;
          m.obj = data;

          uiHandler.sendMessage(m);
        }
      }
    };

    // This registration is paired with unregisterEventHandler in onDestroy.
    SMSSDK.registerEventHandler(eventHandler);
  }

  @SuppressLint("HandlerLeak")
  private class WeakHandler extends Handler {

    WeakReference<RegisteredAccountActivity> activityRef;

    public WeakHandler(RegisteredAccountActivity activity) {

      activityRef = new WeakReference<RegisteredAccountActivity>(activity);
    }

    @Override
    public void handleMessage(android.os.Message msg) {

      super.handleMessage(msg);

      RegisteredAccountActivity activity = activityRef.get();
      if (activity == null) return;

      // -8 ends a countdown: it restores the request text, makes the link clickable again and
      // resets the counter to 60 for the next round.
      if (msg.what == -8) {
        newCodeView.setText("获取验证码");
        newCodeView.setClickable(true);
        countdownSeconds = 60;
      } else if (msg.what == -9) {
        newCodeView.setClickable(false);
        newCodeView.setText("重新发送(" + countdownSeconds + ")");
      } else {
        int event = msg.arg1;
        int result = msg.arg2;
        Object data = msg.obj;

        // A completed code submission swaps the code layout for the password form; a completed
        // code request shows "+86 " plus the number, switches to the code layout and starts the
        // countdown.
        if (result == SMSSDK.RESULT_COMPLETE) {
          //回调完成
          if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
            //提交验证码成功
            inputCodeLayout.setVisibility(View.GONE);
            inputInfoLayout.setVisibility(View.VISIBLE);


          } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
            phoneView.setText("+86 " + phoneNumber);

            getCodeLayout.setVisibility(View.GONE);
            inputCodeLayout.setVisibility(View.VISIBLE);
            // The countdown thread posts a tick, sleeps about a second, then decrements. Starting
            // from 60, it posts ticks 60 down to 1; the loop then sees 0 and posts -8. An
            // interrupt only shortens that one wait.
            new Thread(() -> {
              while (countdownSeconds > 0) {
                //刷新倒计时
                uiHandler.sendEmptyMessage(-9);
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
              //重新发送
              uiHandler.sendEmptyMessage(-8);
            }).start();
          } else {
            ((Throwable) data).printStackTrace();
          }
        } else if (result == SMSSDK.RESULT_ERROR) {
          // Error results show data as text in a toast.
          Toast.makeText(RegisteredAccountActivity.this, data.toString(), Toast.LENGTH_SHORT).show();
        } else {
          // Any other result value is reported as a wrong code.
          Toast.makeText(getApplicationContext(), "验证码错误！", Toast.LENGTH_SHORT).show();
        }

        // Each SDK message handled here closes the progress dialog, whichever branch ran.
        dismissAlarmDialog();
      }
    }

  }

  /**
   * Routes every click registered in initWidget by view id. Most branches only start an
   * asynchronous request, whose outcome returns through uiHandler or registeredAccountResult.
   */
  @Override
  public void widgetClick(View view) {

    super.widgetClick(view);
    int id = view.getId();
    if (id == R.id.request_code_btn) {

      // An empty number stops with a toast; nothing else about the format is checked before the
      // request, which always uses country code 86.
      phoneNumber = usernameEdit.getText().toString();
      if (StringUtils.isEmpty(phoneNumber)) {
        Toast.makeText(getApplicationContext(), "输入手机号码错误！", Toast.LENGTH_SHORT).show();
      } else {
        SMSSDK.getVerificationCode("86", phoneNumber);
        showProgressDialog("正在获取验证码...");
      }

    } else if (id == R.id.new_code) {
      // Resend reuses the captured phoneNumber and shows no progress dialog; each tick turns the
      // link's clickability off until -8 turns it back on.
      SMSSDK.getVerificationCode("86", phoneNumber);

    } else if (id == R.id.bt_username_clear) {
      usernameEdit.setText("");

    } else if (id == R.id.bt_pwd_clear) {
      passwordEdit.setText("");

    } else if (id == R.id.bt_again_pwd_clear) {
      againPasswordEdit.setText("");

    } else if (id == R.id.bt_pwd_eye) {
      // Toggles between input types 129 and 1; the eye button is selected while type 1 is in use.
      if (passwordEdit.getInputType() == (129)) {
        pwdEyeButton.setSelected(true);
        passwordEdit.setInputType((1));
      } else {
        pwdEyeButton.setSelected(false);
        passwordEdit.setInputType((129));
      }
      // Puts the cursor back at the end of the text after the type change.
      passwordEdit.setSelection(passwordEdit.getText().toString().length());

    } else if (id == R.id.bt_again_pwd_eye) {
      if (againPasswordEdit.getInputType() == (129)) {
        againPwdEyeButton.setSelected(true);
        againPasswordEdit.setInputType((1));
      } else {
        againPwdEyeButton.setSelected(false);
        againPasswordEdit.setInputType((129));
      }
      againPasswordEdit.setSelection(againPasswordEdit.getText().toString().length());


    } else if (id == R.id.next_btn) {
      // Sends the typed code for the captured number; success comes back as
      // EVENT_SUBMIT_VERIFICATION_CODE.
      showProgressDialog("正在提交验证码...");
      //通过共享SMS手机号和验证码是否一致
      SMSSDK.submitVerificationCode("86", phoneNumber, inputCodeEdit.getText().toString());

    } else if (id == R.id.btn_register) {
      String username = usernameEdit.getText().toString();
      String password = passwordEdit.getText().toString();
      String againPassword = againPasswordEdit.getText().toString();

      // Both password fields must be non-empty and equal before the presenter is called; the
      // username is not checked here.
      if (StringUtils.isEmpty(password) || StringUtils.isEmpty(againPassword)) {
        Toast.makeText(this, "密码输入错误！", Toast.LENGTH_SHORT).show();
      } else if (!password.equals(againPassword)) {
        Toast.makeText(this, "两次密码输入不一致！", Toast.LENGTH_SHORT).show();
      } else {
        showProgressDialog("正在注册帐号...");
        // The presenter is also passed as the last argument; its answer arrives in
        // registeredAccountResult.
        impl.registerAccount(this, username, password, impl);
      }

    } else if (id == R.id.btn_callback_login) {

      finish();

    } else if (id == R.id.btn_register_owner) {
      // Passes the verified phone number to the owner-registration screen under PHONE_KEY, then
      // closes this screen.
      Intent intent = new Intent(this, RegisterOwnerActivity.class);
      intent.putExtra("PHONE_KEY", phoneNumber);
      startActivity(intent);
      finish();
    }
  }

  @Override
  public void registeredAccountResult(int code, String msg) {

    // A positive code swaps the password form for the success panel and shows the server message
    // there; zero or a negative code shows the message in a dialog and leaves the form in place.
    // The progress dialog closes in both cases.
    if (code > 0) {
      inputInfoLayout.setVisibility(View.GONE);
      loginSuccessLayout.setVisibility(View.VISIBLE);
      tipsView.setText(msg);
    } else {
      showMessageDialog("注册提示", msg, false);
    }

    dismissAlarmDialog();
  }

  /**
   * All three watchers follow one rule: the matching clear button is visible only while its field
   * is non-empty. INVISIBLE keeps the button's space in the layout.
   */
  private void initTextWatchers() {

    usernameWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

        if (s.toString().length() > 0) {
          usernameClearButton.setVisibility(View.VISIBLE);
        } else {
          usernameClearButton.setVisibility(View.INVISIBLE);
        }
      }
    };

    pwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

        if (s.toString().length() > 0) {
          pwdClearButton.setVisibility(View.VISIBLE);
        } else {
          pwdClearButton.setVisibility(View.INVISIBLE);
        }
      }
    };

    againPwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void afterTextChanged(Editable s) {

        if (s.toString().length() > 0) {
          againPwdClearButton.setVisibility(View.VISIBLE);
        } else {
          againPwdClearButton.setVisibility(View.INVISIBLE);
        }
      }
    };
  }

  /**
   * Closes any earlier dialog before building a new one, so alarmDialog only refers to the latest;
   * the cancel button's action is empty.
   */
  private void showProgressDialog(String message) {

    dismissAlarmDialog();

    View alarmView = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
    ((TextView) alarmView.findViewById(R.id.alarm_text)).setText(message);

    alarmDialog = new DialogBuilder(this).setView(alarmView);
    alarmDialog.setNegativeButton("取消", v -> {

    });
    alarmDialog.show();
  }

  private void dismissAlarmDialog() {

    if (null != alarmDialog && alarmDialog.isShowing()) alarmDialog.dismiss();
  }

  @Override
  public void onActionBarItemClicked(View v) {

    if (v.getId() == R.id.left_button) {
      finish();
    }
  }

  /**
   * The finish flag decides whether confirming also closes the activity; the only call here passes
   * false.
   */
  private void showMessageDialog(String title, String message, boolean finish) {

    new DialogBuilder(this).setTitle(title).setMessage(message).setPositiveButton("确定", v -> {

      if (finish) finish();
    }).setNegativeButton("取消", v -> {

    }).show();
  }

  @Override
  protected void onDestroy() {

    super.onDestroy();

    // Removes the handler registered in initSmsSdk, so the SDK stops delivering events to this
    // destroyed activity.
    SMSSDK.unregisterEventHandler(eventHandler);
  }

  /**
   * Injects this activity's fields and returns the presenter; impl stays null until this runs.
   */
  protected AccountRegisterPresenter initComponent() {

    activityComponent.inject(this);

    return impl;
  }
}
