/*
 * Serves three screens chosen by the "flag" extra: password recovery by SMS code (0), password
 * change with the old password (1, which is also used when the extra is missing), and nickname
 * editing (2). initWidget shows the matching layout. For both password modes it starts the
 * presenter's strength watcher and registers an SMSSDK event handler, and widgetClick dispatches
 * taps by view id. SMSSDK callbacks arrive in afterEvent and are packed into Messages for
 * ActivityHandler, which passes the phone and new password to the presenter once a code is
 * verified. Presenter results return through retrievePasswordResualt and modifyPasswordResualt,
 * while nickname mode hands its value back to the caller as an intent extra.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.mvp.contract.PasswordContract;
import com.garnevik.mobilephone.mvp.presenter.impl.PasswordPresenter;
import com.garnevik.mobilephone.mvpbase.BaseMvpActivity;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.mob.MobSDK;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.widget.passwordstronglevel.PasswordStrongLevelView;

public class ResetActivity extends BaseMvpActivity implements PasswordContract.View,ActionBarView.ActionBarItemListener {
	
	/**
	 * Injected in initComponent through initImmersionBar; later calls reach it through the base
	 * class's presenter field, cast to this type.
	 */
	@Inject
	PasswordPresenter resetPresenter;
	
	private ActionBarView actionBar;
	private EditText phoneEdit;
	private EditText codeEdit;
	private EditText originalPasswordEdit;
	private EditText newPasswordEdit;
	
	private EditText nicknameEdit; // 昵称

    private RelativeLayout codeLayout;
	
	/**
	 * Read only by the handler branches for what -9 and -8, and reset to 30 by the latter; the
	 * countdown shown in mode 0 comes from CodeCountdownTimer instead.
	 */
	int countdownSeconds = 30;
	
	/**
	 * 模式：0找回密码，1修改密码，2修改昵称
	 */
	private int resetMode = 0;
	
	private Button requestCodeButton;
	private Button commitButton;
	
	/**
	 * 昵称后面按钮
	 */
	private ImageView clearNicknameButton;
	/**
	 * 提交修改
	 */
	private Button commitPersonalDataButton;
	
	/**
	 * 验证码倒计时
	 */
	private CodeCountdownTimer codeCountdownTimer;
	
	private EventHandler smsEventHandler;
	/**
	 * Created when the field is initialized, so it already exists when registerSmsHandler's
	 * callback posts to it.
	 */
	private Handler messageHandler = new ActivityHandler(this);
	
	// 密码强度显示
	PasswordStrongLevelView passwordStrengthView;
	
	@Override
	protected MvpPresenter initImmersionBar() {
		return initComponent();
	}
	
	@Override
	public void setRootView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_password);
	}
	
	@Override
	public void onActionBarItemClicked(View v) {
		if (v.getId() == R.id.left_button) {
			this.finish();
		}
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		resetMode = getIntent().getIntExtra("flag", 1);
		actionBar = (ActionBarView) findViewById(R.id.action_bar);
		actionBar.setOnActionBarClickListener(this);
		actionBar.getTitleEditText().setVisibility(View.GONE);
		actionBar.hideRightButton();
		actionBar.setLeftTextview(getResources().getString(R.string.back));
		actionBar.setBackgrounColor(0);

		ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();
		
		LinearLayout passwordModifyCommonLayout = (LinearLayout) findViewById(R.id.password_modify_layout);
		RelativeLayout personalDataModifyLayout = (RelativeLayout) findViewById(R.id.personaldata_modify_layout);
		newPasswordEdit = (EditText) findViewById(R.id.input_new_password);
		// Puts the cursor after any text already in the field.
		newPasswordEdit.setSelection(newPasswordEdit.getText().toString().length());
		passwordStrengthView = (PasswordStrongLevelView) findViewById(R.id.password_strong_view);

        codeLayout = (RelativeLayout) findViewById(R.id.code_layout);
		
		// 修改密码独有
		originalPasswordEdit = (EditText) findViewById(R.id.original_password_et);
		// In mode 1 the code row is hidden, and commit sends phone, old password and new password
		// to modifyPassword without SMS verification.
		if (resetMode == 1) {
			actionBar.setTitle("修改密码"); // 修改密码
			passwordModifyCommonLayout.setVisibility(View.VISIBLE);
			personalDataModifyLayout.setVisibility(View.GONE);

            codeLayout.setVisibility(View.GONE);
			
			// 启动密码强度监听
			((PasswordPresenter) presenter).initStrengthView(this, newPasswordEdit, passwordStrengthView);
		} else if (resetMode == 0) {
			actionBar.setTitle("找回密码"); // 找回密码
			passwordModifyCommonLayout.setVisibility(View.VISIBLE);
			personalDataModifyLayout.setVisibility(View.GONE);
			originalPasswordEdit.setVisibility(View.GONE);
			
			// Created only in mode 0: 30 000 ms with 1 000 ms ticks, so the button counts down in
			// whole seconds.
			codeCountdownTimer = new CodeCountdownTimer(30 * 1000, 1 * 1000);
			// 启动密码强度监听
			((PasswordPresenter) presenter).initStrengthView(this, newPasswordEdit, passwordStrengthView);
		} else if (resetMode == 2) {
			actionBar.setTitle("修改昵称"); // 修改昵称
			passwordModifyCommonLayout.setVisibility(View.GONE);
			personalDataModifyLayout.setVisibility(View.VISIBLE);
		}
		actionBar.setLeftImage(R.drawable.icon_back);
		phoneEdit = (EditText) findViewById(R.id.input_phone_et);
		codeEdit = (EditText) findViewById(R.id.input_code_et);
		requestCodeButton = (Button) findViewById(R.id.request_code_btn);
		commitButton = (Button) findViewById(R.id.commit_btn);
		requestCodeButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		
		nicknameEdit = (EditText) findViewById(R.id.personaldata_modify_input);
		nicknameEdit.addTextChangedListener(nicknameWatcher);
		clearNicknameButton = (ImageView) findViewById(R.id.personaldata_modify_delete);
		clearNicknameButton.setOnClickListener(this);
		commitPersonalDataButton = (Button) findViewById(R.id.personaldata_modify_commit);
		commitPersonalDataButton.setOnClickListener(this);
		
		// Registered only for the two password modes; in mode 2 smsEventHandler stays null, which
		// is why onDestroy checks it before unregistering.
		if (resetMode == 1 || resetMode == 0) {
			/* 注册短信验证 Begin -> */
			registerSmsHandler();
			/* <- End 注册短信验证 */
		}
	}
	
	private void registerSmsHandler() {
		// MobSDK is initialized with the app key and secret before the SMSSDK handler is
		// registered.
		MobSDK.init(this, AppConstants.mobAppKey, AppConstants.mobAppSecret);
		smsEventHandler = new EventHandler() {
			@Override
			public void afterEvent(int arg0, int arg1, Object arg2) {
				// On failure the throwable's message is parsed as JSON, and a message is posted
				// only when status is positive and detail is non-empty, with result 0 so the
				// handler shows detail as a toast. A message that is not JSON is printed and
				// nothing is posted.
				if (arg2 instanceof Throwable) {
					final Throwable throwable = (Throwable) arg2;
					throwable.printStackTrace();
					JSONObject object = null;
					try {
						object = new JSONObject(throwable.getMessage());
						final String des = object.optString("detail");
						final int status = object.optInt("status");
						if (status > 0 && !TextUtils.isEmpty(des)) {
							Message msg = new Message();
							// 事件：arg0 结果：arg1
							msg.arg1 = arg0;
							msg.arg2 = 0;
							msg.obj = des;
							messageHandler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 处理请求：数据处理完后通知UI
					Message msg = new Message();
					msg.arg1 = arg0;
					msg.arg2 = arg1;
					msg.obj = arg2;
					messageHandler.sendMessage(msg);
				}
			}
		};
		SMSSDK.registerEventHandler(smsEventHandler); // 注册短信回调
	}
	
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// The phone text is read once and shared by every branch below.
		String phoneStr = phoneEdit.getText().toString();
		
		final int i = v.getId();
		if (i == R.id.request_code_btn) {
			// 获取验证码
			if (StringUtils.isEmpty(phoneStr)) {
				Toast.makeText(getApplicationContext(), "输入手机号码错误！", Toast.LENGTH_SHORT).show();
				return;
			}
			// 验证码
			SMSSDK.getVerificationCode("86", phoneStr);
			codeCountdownTimer.start();
		} else if (i == R.id.commit_btn) {
			// 提交验证
			if (resetMode == 1) {
				if (StringUtils.isEmpty(phoneStr)) {
					Toast.makeText(getApplicationContext(), "手机号码错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				
				final String originalPassword = originalPasswordEdit.getText().toString();
				final String newPassword = newPasswordEdit.getText().toString();
				((PasswordPresenter) presenter).modifyPassword(phoneStr, originalPassword, newPassword);
			} else {
				// Every mode other than 1 submits the code to SMSSDK; on success the handler calls
				// the presenter's onAction.
				SMSSDK.submitVerificationCode("86", phoneStr, codeEdit.getText().toString());
			}
		} else if (i == R.id.personaldata_modify_delete) {
			// 清空输入框
			nicknameEdit.setText("");
			nicknameEdit.setHint("4-30位字符,支持字母、数字和下划线");
			clearNicknameButton.setVisibility(View.GONE);
		} else if (i == R.id.personaldata_modify_commit) {
			// 提交修改
			final String nickname = nicknameEdit.getText().toString();
			// A nickname is rejected if it contains a space, or if StringUtils.getTextLength gives
			// more than 30 or less than 4.
			if (nickname.contains(" ") || StringUtils.getTextLength(nickname) > 30 || StringUtils.getTextLength(nickname) < 4) {
				Toast.makeText(ResetActivity.this, "格式不符合要求", Toast.LENGTH_SHORT).show();
				return;
			}
			// Result code 0 returns the accepted nickname as the "nickname" extra.
			setResult(0, new Intent(this, AccountInfoActivity.class).putExtra("nickname", nickname));
			this.finish();
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		// The phone field is prefilled with the stored account when one exists.
		final String currentAccount = RoleUtils.getUserAccount();
		if (!StringUtils.isEmpty(currentAccount)) {
			phoneEdit.setText(currentAccount);
		}
	}
	
	@Override
	public void retrievePasswordResualt(int result, String msg) {
		if (result > 0) {
			// On success the dialog's confirm button closes the screen, and the inputs are cleared
			// first.
			showResultDialog("密码提示", "密码修改成功", true);
			phoneEdit.setText("");
			originalPasswordEdit.setText("");
			newPasswordEdit.setText("");
		} else {
			showResultDialog("密码修改提示", "修改密码错误！\n" + msg, false);
		}
	}
	
	@Override
	public void modifyPasswordResualt(int result, String msg) {
		if (result > 0) {
			showResultDialog("密码修改提示", "密码修改成功", true);
			phoneEdit.setText("");
			originalPasswordEdit.setText("");
			newPasswordEdit.setText("");
		} else {
			showResultDialog("密码修改提示", "密码修改失败！\n" + msg, false);
		}
	}
	
	private void showResultDialog(String title, String msg, final boolean isfinish) {
		// isfinish decides whether the positive button finishes the activity; the negative
		// button's handler is empty.
		new DialogBuilder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", v -> {
			if (isfinish) {
				ResetActivity.this.finish();
			}
		}).setNegativeButton("取消", v -> {
		}).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns result code 2. In mode 2 the "nickname" extra holds the text if it passes
		// the same rule as commit and an empty string otherwise; other modes send no extra.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (resetMode == 2) {
				String nickname = nicknameEdit.getText().toString();
				if (nickname.contains(" ") || StringUtils.getTextLength(nickname) > 30 || StringUtils.getTextLength(nickname) < 4) {
					intent.putExtra("nickname", "");
				} else {
					intent.putExtra("nickname", nickname);
				}
			}
			setResult(2, intent);
			ResetActivity.this.finish();
		}
		// Returning false leaves the key event unconsumed even after finish has been called.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		/* 注销短信验证回调事件 Begin -> */
		if (smsEventHandler != null) {
			SMSSDK.unregisterEventHandler(smsEventHandler);
		}
		/* <- End 注销短信验证回调事件 */
		super.onDestroy();
	}
	
	TextWatcher nicknameWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is shown only while the field has text.
			if (StringUtils.isEmpty(s)) {
				clearNicknameButton.setVisibility(View.GONE);
			} else {
				clearNicknameButton.setVisibility(View.VISIBLE);
			}
		}
	};
	
	protected PasswordPresenter initComponent() {
		activityComponent.inject(this);
		return resetPresenter;
	}
	
	/**
	 * onTick disables the request button and shows the whole seconds left; onFinish restores its
	 * text, background and clickability.
	 */
	class CodeCountdownTimer extends CountDownTimer {
		
		public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
			requestCodeButton.setText("获取验证码");
			requestCodeButton.setBackgroundResource(R.drawable.comm_button_bule_bg_selector);
			requestCodeButton.setClickable(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			requestCodeButton.setClickable(false);
			requestCodeButton.setText("重新获取" + " (" + millisUntilFinished / 1000 + "s)");
		}
	}
	
	/**
	 * The activity is held weakly, and a message is dropped once the reference is cleared, while
	 * the UI fields are reached through the enclosing instance.
	 */
	@SuppressLint("HandlerLeak")
	private class ActivityHandler extends Handler {
		
		WeakReference<ResetActivity> activityRef;
		
		public ActivityHandler(ResetActivity activity) {
			this.activityRef = new WeakReference<ResetActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (activityRef.get() == null) {
				return;
			}
			// Messages built in afterEvent keep what at 0, so they skip these two branches.
			if (msg.what == -9) {
				requestCodeButton.setText("重新发送(" + countdownSeconds + ")");
			} else if (msg.what == -8) {
				requestCodeButton.setText("获取验证码");
				requestCodeButton.setClickable(true);
				countdownSeconds = 30;
			} else {
				final int event = msg.arg1;
				final int result = msg.arg2;
				final Object data = msg.obj;
				// For a complete result, a submit event calls the presenter's onAction, a get-code
				// event shows a toast, and any other event treats data as a Throwable and prints
				// it. Result 0 is the error message built in afterEvent and shows the server
				// detail. Any other result shows a generic code error.
				if (result == SMSSDK.RESULT_COMPLETE) {
					// 回调完成
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// 提交验证码成功
						((PasswordPresenter) presenter).onAction(phoneEdit.getText().toString(), newPasswordEdit.getText().toString());
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
					} else {
						((Throwable) data).printStackTrace();
					}
				} else if (result == 0) {
					// 根据服务器返回的错误信息提示
					Toast.makeText(ResetActivity.this, data.toString(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "验证码错误！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
