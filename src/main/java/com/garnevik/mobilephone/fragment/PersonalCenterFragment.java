/*
 * Personal center screen that shows the signed-in account name, community name, avatar and
 * registration state, and opens the account and settings screens. Registration changes from
 * DALDEZOCore arrive in onRegistrStateChanged, which turns the status code into a message number
 * and posts it to StatusHandler, where the action bar label, LED icon and status text are set. A
 * successful registration also asks the injected AccountPresenter to load the account, and the
 * result comes back through showUserInfo or onLoadError. The fragment adds itself as a DALDEZOCore
 * listener in registerListeners and, in onDestroy, removes itself and drops any queued status
 * messages.
 */
package com.garnevik.mobilephone.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appcore.R;
import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.AccountInfoActivity;
import com.garnevik.mobilephone.activity.AdvancedSettingsActivity;
import com.garnevik.mobilephone.activity.BackgroundSettingsActivity;
import com.garnevik.mobilephone.activity.DevicesList;
import com.garnevik.mobilephone.activity.LoginAcyivity;
import com.garnevik.mobilephone.activity.MessageNotificationActivity;
import com.garnevik.mobilephone.activity.MoreSettingActivity;
import com.garnevik.mobilephone.activity.PhotoActivity;
import com.garnevik.mobilephone.activity.RoleMangerActivity;
import com.garnevik.mobilephone.mvp.contract.AccountContract;
import com.garnevik.mobilephone.model.UserAccountInfo;
import com.garnevik.mobilephone.mvpbase.BaseMvpFragment;
import com.garnevik.mobilephone.mvpbase.MvpPresenter;
import com.garnevik.mobilephone.presenter.AccountPresenter;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.DensityUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.RoundImageView;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

/**
 * 个人中心页面
 */

public class PersonalCenterFragment extends BaseMvpFragment implements DALDEZOListener.RegistrStateChangedListener,AccountContract.View{
	private RoundImageView avatarImage;
	private ActionBarView actionBar;
	private TextView userNameText;
	private TextView villageNameText;
	/**
	 * Starts with the online or offline text read in createContentView, and is later overwritten
	 * with the message text delivered to StatusHandler.
	 */
	private TextView registrationStatusText    ;
	private RelativeLayout advancedSettingsLayout;
	@Inject
	public AccountPresenter accountPresenter;
	/**
	 * Registration callbacks are posted here so that the view updates run on this handler's looper
	 * and not on the thread that delivers the callback.
	 */
	private Handler statusHandler = new StatusHandler(this);
	@SuppressLint("HandlerLeak")
	private class StatusHandler extends Handler{
		WeakReference<PersonalCenterFragment> fragmentRef;

		public StatusHandler(PersonalCenterFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PersonalCenterFragment fragment = fragmentRef.get();
			if(fragment == null){
				return;
			}
			String str =  (String)msg.obj;
			// Message numbers come from onRegistrStateChanged: 0 is online, 1 is offline with the
			// disconnected LED, 2 and 3 are offline with the error LED, and 4 is do-not-disturb.
			// For example, code 401 is sent as 2, which shows the offline label, the error LED and
			// the callback's text.
			switch (msg.what) {
					case 0: {
					actionBar.setLeftTextview(getResources().getString(
							R.string.on_line));
					actionBar.setLeftImage(R.drawable.led_connected);
						registrationStatusText.setText(str);
				}
				break;
				case 1: {
					actionBar.setLeftTextview(getResources().getString(
							R.string.off_line));
					actionBar.setLeftImage(R.drawable.led_disconnected);
					registrationStatusText.setText(str);
				}
				break;
				case 2: {
					actionBar.setLeftTextview(getResources().getString(
							R.string.off_line));
					actionBar.setLeftImage(R.drawable.led_error);
					registrationStatusText.setText(str);
				}
				break;
				case 3: {
					actionBar.setLeftTextview(getResources().getString(
							R.string.off_line));
					actionBar.setLeftImage(R.drawable.led_error);
					registrationStatusText.setText(str);
				}
				break;
				case 4:{
					actionBar.setLeftTextview(getResources().getString(R.string.on_line_donotdisturb));
					actionBar.setLeftImage(R.drawable.led_donotdisturb);
					registrationStatusText.setText(str);
				}
				break;
		}
	}

	}

	@Override
	protected MvpPresenter createPresenter() {
		// Delegates to loadData, so the presenter this returns is the instance that injection just
		// placed in accountPresenter.
		return loadData();
	}

	@Override
	protected void initData() {
		setContext(getActivity());
	}

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.more, container, false);
		avatarImage= view.findViewById(R.id.iv_head);
		actionBar = view.findViewById(R.id.action_bar);
		actionBar.getTitleEditText().setVisibility(View.GONE);
		actionBar.setTitle(getResources().getString(R.string.personal_center));
		actionBar.setBackgrounColor(1);
		view.findViewById(R.id.setting_account_manager).setOnClickListener(this);
		view.findViewById(R.id.setting_account).setOnClickListener(this);
		view.findViewById(R.id.setting_notice).setOnClickListener(this);
		LinearLayout linearLayoutVillage = view.findViewById(R.id.setting_village_message);
		// Sizes the community panel to the full screen width and 30% of the screen height; on a
		// 1080x1920 screen that is 1080 by 576 pixels, after truncation to int.
		int screenW = DensityUtils.getScreenWidth(getContext());
		int screenH = DensityUtils.getScreenHeight(getContext());
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)linearLayoutVillage.getLayoutParams();
		layoutParams.width = screenW;
		layoutParams.height=(int) (screenH*0.3);
		linearLayoutVillage.setLayoutParams(layoutParams);
		linearLayoutVillage.setOnClickListener(this);
		view.findViewById(R.id.unlock_list).setOnClickListener(this);
		view.findViewById(R.id.setting_photo).setOnClickListener(this);
		view.findViewById(R.id.more_setting).setOnClickListener(this);
		view.findViewById(R.id.back_setting).setOnClickListener(this);
		userNameText = view.findViewById(R.id.user_name);
		villageNameText = view.findViewById(R.id.village_name_text);
		registrationStatusText = view.findViewById(R.id.registration_status);
		try {
			// 200 is the same success code that onRegistrStateChanged treats as online.
			if(DALDEZOCore.getUserService().registerStateCode()==200){
				registrationStatusText.setText("在线");
			} else{
				registrationStatusText.setText("离线");
			}
		}catch (Exception e){
			// 读取注册状态失败时重新启动应用
			Intent mStartActivity = getActivity().getPackageManager()
					.getLaunchIntentForPackage(
							getContext()
									.getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
		}
		// Seeds currentAccount so that onRegistrStateChanged can tell when the signed-in account
		// has changed.
		currentAccount = RoleUtils.getUserAccount();
		userNameText.setText(currentAccount);
		JHRole role = DALDEZOCore.getUserService().getCurrentRole();
		// With no current role, the community text keeps its layout default and the avatar falls
		// back to the default image.
		if(role != null){
			villageNameText.setText(role.getCommName());
		}else{
			avatarImage.setBackgroundResource(R.drawable.avatar_default);
		}
		advancedSettingsLayout = view.findViewById(R.id.setting_advanced_settings);
		advancedSettingsLayout.setOnClickListener(this);
		// The advanced settings entry is shown only while the "setting_model_key" preference is
		// true; onHiddenChanged repeats this check each time the fragment is shown again.
		if(SharedPreUtils.getBooleanValue(getContext(),"setting_model_key",false)){
			if(advancedSettingsLayout.getVisibility()==View.GONE) {
				advancedSettingsLayout.setVisibility(View.VISIBLE);
			}
		}else{
			if(advancedSettingsLayout.getVisibility()==View.VISIBLE) {
				advancedSettingsLayout.setVisibility(View.GONE);
			}
		}
		return view;
	}
	/**
	 * Cached from the last showUserInfo and passed to AccountInfoActivity as extras; both are null
	 * until an account has loaded.
	 */
	private String headpicUrl;
	private String nickName;
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Lets ImmersionBar adjust the action bar so it sits below the status bar.
		ImmersionBar.setTitleBar(getActivity(), actionBar);
	}

	@Override
	public void onViewClicked(View view) {
		super.onViewClicked(view);
		int id = view.getId();
		// Advanced settings always opens. Every other entry opens only when
		// RoleUtils.isSwitchEnabled() is true; otherwise any click goes to the login screen with
		// request code 1.
		if(id==R.id.setting_advanced_settings){
			openActivity(AdvancedSettingsActivity.class);
		}else if(RoleUtils.isSwitchEnabled()) {
			if (id == R.id.setting_account) {
				openActivityForResult(LoginAcyivity.class,1);
			} else if (id == R.id.setting_notice) {
				openActivity(MessageNotificationActivity.class);
			} else if (id == R.id.setting_village_message) {
				Intent intent = new Intent();
				intent.setClass(getContext(), AccountInfoActivity.class);
				intent.putExtra("headpicUrl", headpicUrl);
				intent.putExtra("nickName", nickName);
				// Request code 2 makes onActivityResult reload the account when this screen
				// returns.
				startActivityForResult(intent, 2);
			} else if (id == R.id.setting_photo) {
				openActivity(PhotoActivity.class);
			} else if (id == R.id.unlock_list) {
				openActivity(DevicesList.class);
			} else if (id == R.id.more_setting) {
				openActivity(MoreSettingActivity.class);
			} else if (id == R.id.setting_account_manager) {
				openActivity(RoleMangerActivity.class);
			} else if (id == R.id.back_setting) {
				openActivity(BackgroundSettingsActivity.class);
			}
		}else{
			openActivityForResult(LoginAcyivity.class,1);
		}
	}
	@Override
	public void registerListeners() {
		super.registerListeners();
		// Paired with removeListener in onDestroy; until then onRegistrStateChanged keeps
		// receiving events.
		DALDEZOCore.addListener(this);
	}

	@Override
	public Context getContext() {
		return super.getContext();
	}

	private String currentAccount;
	@Override
	public void showUserInfo(UserAccountInfo info) {
		// Clears the background before Glide loads the picture, so the default background does not
		// show behind it. The default avatar is used both while loading and if the load fails.
		headpicUrl = info.getHeadpicUrl();
		if(!StringUtils.isEmpty(headpicUrl)) {
			avatarImage.setBackground(null);
			Glide.with(getContext()).load(headpicUrl).placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).into(avatarImage);
		}else{
			avatarImage.setBackgroundResource(R.drawable.avatar_default);

		}
		 nickName = info.getNickName();
		// An empty nickname leaves the account name that is already displayed.
		if(!StringUtils.isEmpty(nickName)){
			userNameText.setText(nickName);
		}
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2 from AccountInfoActivity triggers a reload, whatever the result code;
		// request 1 from the login screen is ignored here.
		switch(requestCode){
			case 2:
					((AccountPresenter)presenter).loadAccount(currentAccount);
				break;
			default:
				break;
		}
	}

	@Override
	public void onLoadError(int code, String message) {
		// Any account load failure just resets the avatar; the name and community text are left
		// unchanged.
		avatarImage.setBackgroundResource(R.drawable.avatar_default);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Shown and hidden switching keeps the view, so createContentView does not run again and
		// the preference has to be checked here.
		if(!hidden){
			if(SharedPreUtils.getBooleanValue(getContext(), "setting_model_key",false)){
				if(advancedSettingsLayout.getVisibility()==View.GONE) {
					advancedSettingsLayout.setVisibility(View.VISIBLE);
				}
			}else{
				if(advancedSettingsLayout.getVisibility()==View.VISIBLE) {
					advancedSettingsLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		// Reads the saved account, with an empty string as the default, into the name field.
		userNameText.setText(SharedPreUtils.getStringValue(getContext(),"KEY_USER_ACCOUNT",""));
	}

	@Override
	public void onRegistrStateChanged(int code, String msg) {
		Message msgStatus = new Message();
		// Each branch differs only in the message number: 477 and 503 map to 1, 401 to 2, 250 to
		// 4, and every other code that is not 200 maps to 3.
		if (code == 200) {
			msgStatus.what = 0;
			msgStatus.obj = msg;
			statusHandler.sendMessage(msgStatus);

			// When the account is empty or differs from RoleUtils, the name and avatar are reset
			// before the new account's info loads.
			if(StringUtils.isEmpty(currentAccount)|| !currentAccount.equals(RoleUtils.getUserAccount())){
				currentAccount = RoleUtils.getUserAccount();
				userNameText.setText(currentAccount);
				avatarImage.setImageResource(R.drawable.avatar_default);
			}
			((AccountPresenter)presenter).loadAccount(RoleUtils.getUserAccount());
		} else if (code == 477 || code == 503) {
			msgStatus.what = 1;
			msgStatus.obj = msg;
			statusHandler.sendMessage(msgStatus);
		}else if(code == 401){
			msgStatus.what =2;
			msgStatus.obj = msg;
			statusHandler.sendMessage(msgStatus);
		}else if(code == 250){
			msgStatus.what = 4;
			msgStatus.obj = msg;
			statusHandler.sendMessage(msgStatus);
		}else {
			msgStatus.what = 3;
			msgStatus.obj = msg;
			statusHandler.sendMessage(msgStatus);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the role on each resume so that a changed community name appears on return; a
		// null role leaves the previous text.
		JHRole role = DALDEZOCore.getUserService().getCurrentRole();
		if(role != null){
			villageNameText.setText(role.getCommName());
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	protected AccountPresenter loadData() {
		// Fills accountPresenter through the fragment component, so it must run before any access
		// to that field.
		fragmentComponent.inject(this);
		return accountPresenter;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		DALDEZOCore.removeListener(this);
		// Passing null removes every pending message, so StatusHandler does not run after the
		// fragment is destroyed.
		statusHandler.removeCallbacksAndMessages(null);
	}
}
