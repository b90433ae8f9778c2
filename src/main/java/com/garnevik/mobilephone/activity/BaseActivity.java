/*
 * Abstract activity base that registers the activity with the AppManager singleton on creation,
 * sets up MobclickAgent analytics and, unless shouldUseImmersionBar is overridden to return false,
 * an ImmersionBar. onDestroy undoes all three: it unregisters the activity, clears input-method
 * references to its views and destroys the bar. onResume and onPause report page start/end and
 * session resume/pause, keyed on the concrete class name. The show helpers start an activity from
 * a given Activity, and the skip helpers do the same and then finish that Activity.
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

public abstract class BaseActivity extends FrameActivity {
	/**
	 * Set to this in onCreate and read for the page name in onResume and onPause; the helpers' own
	 * aty parameters shadow it.
	 */
	public Activity aty;
	public ImmersionBar mImmersionBar;

	/**
	 * create the view
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		aty = this;
		// Registration precedes super.onCreate; the cast throws ClassCastException for a subclass
		// that is not a RootViewSetter.
		AppManager.getInstance().addActivity((RootViewSetter) this);
		MobclickAgent.setDebugMode(true);// umeng
		LogUtils.log(getClass().getName(), "---------onCreat ");
		super.onCreate(savedInstanceState);
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_DUM_NORMAL);
		// Returning false leaves mImmersionBar null, which is why onDestroy checks it.
		if (shouldUseImmersionBar()) {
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
		// The page start here pairs with the page end in onPause, both keyed on the runtime class
		// name.
		super.onResume();
		//友盟统计activity
		MobclickAgent.onPageStart(aty.getClass().getName());

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计activity
		MobclickAgent.onPageEnd(aty.getClass().getName());

		MobclickAgent.onPause(this);
	}

	/**
	 * set bar color
	 */
	public void translucentBar(int color, boolean statusBarDarkFont) {
		// API 19 is the first level with FLAG_TRANSLUCENT_STATUS, so older devices are left
		// unchanged. The method adds a status-bar-high strip in the given color resource to the
		// decor view, then applies the boolean to both fitsSystemWindows and clipToPadding of the
		// first child of the content frame.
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
		// Unregisters after super.onDestroy, the reverse of onCreate, where registration comes
		// before it.
		AppManager.getInstance().removeActivity(this);
		releaseInputMethodViews(this);
		//销毁
		if(mImmersionBar !=null){
			mImmersionBar.destroy();
		}

	}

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

	public void startActivity(Context context, Intent intent) {
		startActivity(context, intent, null);
	}

	/**
	 * Extras are merged only when bundle is non-null; any launch exception is logged and
	 * swallowed, so callers get no failure signal.
	 */
	public void startActivity(Context context, Intent intent, Bundle bundle) {
		try {
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		} catch(Exception e) {
			LogUtils.logError("TAG","" + e.getStackTrace());
		}
	}

	public static void startActivityForResult(Activity context, Intent intent, int request) {
		try {
			context.startActivityForResult(intent, request);
		} catch(Exception e) {
			LogUtils.logError("TAG","" + e.getStackTrace());
		}
	}

	public void startActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	public void startActivity(Class<?> cls, Bundle b) {
		Intent intent = new Intent(this, cls).putExtras(b);
		startActivity(intent);
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The given number is returned as the result code with an intent for cls, and this activity
	 * then finishes.
	 */
	public void setResult(Class<?> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		setResult(requestCode, intent);
		finish();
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
		// Reads the three named input method manager fields by reflection and nulls each one
		// holding a View of this context. A View from another context ends the loop with later
		// fields unchecked; a missing field or any reflective error is printed and the next name
		// is tried.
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
	 * Read once in onCreate; override to return false to skip ImmersionBar setup.
	 */
	protected boolean shouldUseImmersionBar() {
		return true;
	}
}
