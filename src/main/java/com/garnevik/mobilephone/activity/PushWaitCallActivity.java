/*
 * Wake-up screen that turns the screen on over the lock screen, blocks touches, and retries
 * placing a call from push or link data. setRootView builds callParam from the callContent extra
 * or from the room and outdoorNum query parameters. It then starts the background service and
 * schedules the first handler tick one second later. Each tick tries call() until one attempt
 * succeeds, and the screen closes when a call is active or the call state reports 35.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.daldezo.bean.sip.JHCallInfo;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.manage.AppEventManager;
import com.garnevik.mobilephone.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PushWaitCallActivity extends BaseActivity implements DALDEZOListener.CallStateChangedListener{

	private final CallWaitHandler handler;
	private String callParam;
	private final int waitMessage = 1;
	/**
	 * 是否是在push状态下被启动 true是，默认值false
	 */
	private boolean	launchedByPush = false;
	/**
	 * 重试呼叫次数，默认为0 重试10次呼叫，每次的时间间隔为1s，10s后如果呼叫失败，
	 */
	private int retryCount = 0;
	/**
	 * 线路是否忙，即，是否有呼叫活动在进行
	 */
	private boolean calling = false;
	public PushWaitCallActivity() {
		handler = new CallWaitHandler(this);
	}

	@Override
	public void setRootView(Bundle savedInstanceState) {
		// These flags wake the device, keep the screen on and show the window over the keyguard.
		// The not-touchable flags, together with dispatchTouchEvent, keep the user from
		// interacting while the call is pending.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON 
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		setContentView(R.layout.activity_push_wait_call);
		Intent intent = getIntent();
		Uri uri = intent.getData();
		String paramcallback = intent.getStringExtra("callContent");

		if (!StringUtils.isEmpty(paramcallback) ) {
			launchedByPush = true;
			releaseInputMethodViews(this);
			callParam = paramcallback;
		}
		else if(null != uri){
			final String room = uri.getQueryParameter("room");
			final String outdoorNum = uri.getQueryParameter("outdoorNum");
			if (! StringUtils.isEmpty(room) && ! StringUtils.isEmpty(outdoorNum)) {
				releaseInputMethodViews(this);
				// For a link launch, the parameters are packed into a JSON object with room, data,
				// type and module keys. If either parameter is empty, nothing is scheduled.
				callParam = JSON.toJSONString(new HashMap<String, String>() {{
					put("room", room);
					put("data", outdoorNum);
					put("type", "call");
					put("module", "call");
				}});
			}
		}
	}
	/**
	 * 启动后台服务，并在1秒后开始尝试呼叫
	 * @param conetxt Context
	 */
	private void releaseInputMethodViews(Context  conetxt){
		Intent intent = new Intent();
		intent.setAction("com.garnevik.mobilephone.jhServer");
		// Setting the package makes the action resolve only to a service in this app.
		intent.setPackage(conetxt.getPackageName());
		conetxt.startService(intent);
		handler.sendEmptyMessageDelayed(waitMessage, 1 * 1000);
	}
	/**
	 * 呼叫-》重试-》关闭
	 */
	/**
	 * 如果呼叫成功，则返回true，否则返回false
	*/
	public boolean call() {
		try {
			// An already active call means the work is done, so pending ticks are dropped and the
			// screen closes.
			boolean callActive = DALDEZOCore.getCallService().isActive();
			if (callActive) {
				handler.removeMessages(waitMessage);
				finish();
				return true;
			}
			
			int registerStateCode = DALDEZOCore.getUserService().registerStateCode();
			// A call is sent only when there is a payload and the registration code is 200. The
			// listener is added so that onCallStateChanged can close the screen later.
			if (! StringUtils.isEmpty(callParam) && registerStateCode == 200) {
				DALDEZOCore.addListener(this);	
				AppEventManager.getInstance().sendCallSync(callParam);
				return true;
			}
		}
		catch (Exception e) {		
			e.printStackTrace();
		}
		return false;
	}

	@SuppressLint("HandlerLeak")
	private static class CallWaitHandler extends Handler{
		private final WeakReference<PushWaitCallActivity> activityRef;

		public CallWaitHandler(PushWaitCallActivity activity) { 
			this.activityRef = new WeakReference<PushWaitCallActivity>(activity); 
		}

		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void handleMessage(Message message){
			Activity theActivity = activityRef.get(); 
			if (theActivity == null) 
			{ 
				return; 
			}
			int what = message.what;
			PushWaitCallActivity activity = (PushWaitCallActivity)theActivity;

			if(what == activity.waitMessage){
				// Ticks run once a second, and counts 0 to 9 each reschedule. The eleventh tick,
				// about eleven seconds after start, sees 10, resets the state and stops posting;
				// only push launches then show the failure toast and close.
				if(activity.retryCount < 10){
					// Once call() has returned true it is not called again; later ticks only
					// advance the count.
					if (! activity.calling) {
						activity.calling = activity.call();
					}
					activity.handler.sendEmptyMessageDelayed(activity.waitMessage, 1*1000);
				}else{
					activity.calling = false;
					activity.callParam = null;
					activity.retryCount = 0;
					if (activity.launchedByPush) {		
						Toast.makeText(activity, "呼叫失败，梯口机可能已经挂断或者被别的终端接听！", Toast.LENGTH_LONG).show();
						activity.finish();											
						return;					
					}
				}
				activity.retryCount ++;

			}
		}
	}

	@Override
	public void onCallStateChanged(JHCallInfo info) {					
		if (info.getCallState() == 35) {
			handler.removeMessages(waitMessage);
			finish();
		}
	}
	//等待呼叫的期间屏蔽用户交互(事件消耗掉)
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return true;
	}
}
