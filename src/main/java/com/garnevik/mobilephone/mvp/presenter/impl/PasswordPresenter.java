/*
 * Presenter for password retrieval and change: requests go to a StringCallback model, and results
 * come back through the two result methods, which relay code and message to the view.
 */
package com.garnevik.mobilephone.mvp.presenter.impl;

import android.app.Activity;
import android.widget.EditText;

import com.garnevik.mobilephone.mvp.contract.PasswordContract;
import com.garnevik.mobilephone.callback2.StringCallback;
import com.garnevik.mobilephone.mvpbase.BasePresenter;

import javax.inject.Inject;

import org.widget.passwordstronglevel.PasswordStrongLevelView;

/**
 * 用户找回/修改密码presenter
 */
public class PasswordPresenter extends BasePresenter<PasswordContract.View>
		implements PasswordContract.Presenter {
	private StringCallback model =new com.garnevik.mobilephone.presenter.impl.PasswordPresenter(this);
	
	@Inject
	public PasswordPresenter() {
	}

	/**
	 * 密码强度初始化
	 */
	public  void initStrengthView(
			Activity activity, EditText newPwd, PasswordStrongLevelView strengthView) {
		// The checker is not stored; only its constructor runs here, with the activity, input
		// field and strength view.
		new org.widget.passwordstronglevel.PasswordStrongLevelChecker(activity, newPwd, strengthView);
	}

	public void onAction(String action,String account) {
		model.onAction(action,account);
	}

	@Override
	public void onRetrievePasswordResult(int resultCode, String msg) {
		view.retrievePasswordResualt(resultCode, msg);
	}

	public void modifyPassword(String account, String originalPwd,
			String newPwd) {
		// Account, old password and new password are forwarded to the model in that order.
		model.onActionExtra(account, originalPwd,newPwd);
	}

	@Override
	public void onModifyPasswordResult(int code, String msg) {
		view.modifyPasswordResualt(code, msg);
		
	}

}
