/*
 * Abstract activity base with the same registration, ImmersionBar and input-method cleanup
 * lifecycle as BaseActivity, gated here by startInitialization. Analytics is reduced to session
 * resume and pause after automatic activity duration tracking is turned off. Its navigation
 * helpers are only the show and skip pairs, which start from, and for skip then finish, the
 * Activity passed in.
 */
package com.garnevik.mobilephone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.garnevik.mobilephone.ui.AppManager;
import com.garnevik.mobilephone.ui.FrameActivity;
import com.garnevik.mobilephone.ui.RootViewSetter;
import com.garnevik.mobilephone.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class BaseFragmentActivity extends FrameActivity {
	public Activity aty;
	public ImmersionBar mImmersionBar;

	/**
	 * create the view
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		aty = this;
		// Registered before super.onCreate; the cast throws for a subclass that is not a
		// RootViewSetter.
		AppManager.getInstance().addActivity((RootViewSetter) this);
		LogUtils.log(getClass().getName(), "---------onCreat ");
		super.onCreate(savedInstanceState);
		// Turns off automatic duration tracking; onResume and onPause here report no page start or
		// end.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL);
		// A subclass returning false leaves mImmersionBar null, so onDestroy skips destroy.
		if (startInitialization()) {
			initImmersionBar();
		}
	}


	private void initImmersionBar() {
		// 初始化沉浸式
		mImmersionBar = ImmersionBar.with(this);
		mImmersionBar.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * set bar color
	 */
	public void translucentBar(int color, boolean statusBarDarkFont) {
		// Does nothing below API 19. It adds a status-bar-high strip colored by the resource id to
		// the decor view and applies the flag to fitsSystemWindows and clipToPadding of the
		// content's first child.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int tint = getResources().getDimensionPixelSize(resId);
			View view = new View(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					tint);
			view.setLayoutParams(params);
			view.setBackgroundResource(color);
			ViewGroup mContentView = (ViewGroup) getWindow().getDecorView();
			mContentView.addView(view);
			ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
			ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
			rootView.setFitsSystemWindows(statusBarDarkFont);
			rootView.setClipToPadding(statusBarDarkFont);
		}
	}

	@Override
	protected void onDestroy() {
		LogUtils.log(getClass().getName(), "---------onDestroy ");
		super.onDestroy();
		// Unregisters after super.onDestroy, mirroring the order used in onCreate.
		AppManager.getInstance().removeActivity(this);
		releaseInputMethodViews(this);
		//销毁
		if(mImmersionBar !=null){
			mImmersionBar.destroy();
		}

	}

	/**
	 * Finishes the aty argument, which need not be this activity.
	 */
	public void skipActivity(Activity aty, Class<?> cls) {
		showActivity(aty, cls);
		aty.finish();
	}

	public void skipActivity(Activity aty, Intent it) {
		showActivity(aty, it);
		aty.finish();
	}

	public void skipActivity(Activity aty, Class<?> cls, Bundle extras) {
		showActivity(aty, cls, extras);
		aty.finish();
	}

	public void showActivity(Activity aty, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	public void showActivity(Activity aty, Intent it) {
		aty.startActivity(it);
	}

	public void showActivity(Activity aty, Class<?> cls, Bundle extras) {
		Intent intent = new Intent();
		intent.putExtras(extras);
		intent.setClass(aty, cls);
		aty.startActivity(intent);
	}

	// Clears InputMethodManager references to views of this context so it is not leaked
	private static void releaseInputMethodViews(Context context) {
		// Nulls the named input method manager fields that hold a View of this context. It stops
		// at the first View from another context, and a missing field or reflective error is
		// printed before the next name is tried.
		if (context == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null)
			return;

		String[] leaks = { "mCurRootView", "mServedView", "mNextServedView" };
		for (String leak : leaks) {
			try {
				Field declaredField = imm.getClass().getDeclaredField(leak);
				if (!declaredField.isAccessible()) {
					declaredField.setAccessible(true);
				}

				Object obj_get = declaredField.get(imm);

				if (obj_get != null && obj_get instanceof View) {
					View v_get = (View) obj_get;
					if (v_get.getContext() == context) {
						declaredField.set(imm, null);
					} else {
						return;
					}
				}
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * Checked once in onCreate to decide whether to build the ImmersionBar.
	 */
	protected boolean startInitialization() {
		return true;
	}
}
