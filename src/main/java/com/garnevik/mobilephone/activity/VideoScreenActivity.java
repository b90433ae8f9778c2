/*
 * Runs the screen for one SIP call. setRootView reads the launch extras, registers for call-state
 * events with DALDEZOCore and attaches the wait fragment, initWidget wires the hang-up and unlock
 * buttons, and onCallStateChanged drives everything after that. The connected flag is the shared
 * state: showCallingView sets it once when the call connects, it decides whether a failure reason
 * is shown when the call ends, and onDestroy checks it before stopping the media channels. The
 * listener registered in setRootView is removed only in onDestroy.
 */
package com.garnevik.mobilephone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.daldezo.bean.sip.JHCallInfo;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.media.JHMediaEngine;
import com.daldezo.utils.JHReturnCode;
import com.garnevik.mobilephone.fragment.VideoWaitFragment;
import com.garnevik.mobilephone.utils.RoleUtils;

/**
 * 通话界面。AppEventManager 以 PHONESTATE（35 来电，36 呼出）、PHONEFRONT（来电时为 true）、
 * SIP_NUM（对方帐号）和 DISPLAY_NAME 启动它。接通前显示 VideoWaitFragment（接听、挂断），
 * 接通（37）后显示对方的视频并打开语音，通话断开（30）后关闭。
 */
public class VideoScreenActivity extends BaseActivity implements DALDEZOListener.CallStateChangedListener {

    private VideoWaitFragment waitFragment;
    private SurfaceView remoteVideoView;
    private View callingLayout;
    /**
     * The remote account from the SIP_NUM extra. It is the target of unlock requests and the input
     * to the unlock button's visibility check.
     */
    private String sipNum;
    private boolean connected = false;//是否已接通

    /**
     * initWidget reads sipNum, which is set here, so it depends on this method having run first.
     */
    @Override
    public void setRootView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // 来电时点亮屏幕并显示在锁屏之上
        if (intent.getBooleanExtra("PHONEFRONT", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        setContentView(R.layout.activity_video_screen);
        sipNum = intent.getStringExtra("SIP_NUM");
        // Registration lasts until onDestroy, and every call-state event in between reaches
        // onCallStateChanged.
        DALDEZOCore.addListener(this);
        if (savedInstanceState == null) {
            // 等待界面读取的参数与启动本界面的参数同名
            waitFragment = new VideoWaitFragment();
            waitFragment.setArguments(intent.getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.video_wait_fl, waitFragment,
                    VideoWaitFragment.class.getName()).commit();
        } else {
            // On recreation the fragment manager has already restored the wait fragment, so only
            // the reference is looked up here. Adding it again would stack a second copy.
            waitFragment = (VideoWaitFragment) getSupportFragmentManager().findFragmentByTag(VideoWaitFragment.class.getName());
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        remoteVideoView = (SurfaceView) findViewById(R.id.remote_video);
        callingLayout = findViewById(R.id.layout_calling);
        ((TextView) findViewById(R.id.call_name_text)).setText(getIntent().getStringExtra("DISPLAY_NAME"));
        findViewById(R.id.btn_hangup).setOnClickListener(this);
        Button unlockButton = (Button) findViewById(R.id.btn_unlock);
        unlockButton.setOnClickListener(this);
        // 只有门口机可以开门
        unlockButton.setVisibility(RoleUtils.isOutdoor(sipNum) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.btn_hangup) {
            hangup();
        } else if (id == R.id.btn_unlock) {
            // Sends the unlock request to the remote account; the button is visible only when that
            // account is an outdoor unit.
            DALDEZOCore.getMessageService().unlock(sipNum);
        }
    }

    @Override
    public void onCallStateChanged(JHCallInfo callInfo) {
        int state = callInfo.getCallState();
        if (state == 37) {//通话中
            showCallingView();
        } else if (state == 30) {//挂断
            // 未接通而被对方拒绝或失败时提示原因，自己挂断时不提示
            if (!connected && !isFinishing() && callInfo.getCallResult() >= 300) {
                // Once hangup() has called finish(), isFinishing() is true, so no reason is shown.
                // No reason is shown either for a call that had connected or for a result below
                // 300.
                Toast.makeText(this, JHReturnCode.showCallReqStatus(callInfo.getCallResult(), this), Toast.LENGTH_SHORT).show();
            }
            // Every end event closes the screen, whatever the result.
            finish();
        }
    }

    /**
     * 接通后去掉等待界面，显示对方视频并打开语音
     */
    private void showCallingView() {
        // Only the first connected event acts; without this guard, later events would set up the
        // media channels again.
        if (connected) return;
        connected = true;
        if (waitFragment != null && waitFragment.isAdded()) {
            // commitAllowingStateLoss is used because this can run after the activity has saved
            // its state, when commit() would throw. The isAdded check skips a fragment that is
            // already gone.
            getSupportFragmentManager().beginTransaction().remove(waitFragment).commitAllowingStateLoss();
        }
        // Hiding the container as well leaves only the call layout showing.
        findViewById(R.id.video_wait_fl).setVisibility(View.GONE);
        callingLayout.setVisibility(View.VISIBLE);
        // Video and voice start only here, after connected is true, which is the same flag
        // onDestroy checks before stopping them.
        JHMediaEngine.instance().SetupVideoChannel();
        JHMediaEngine.instance().StartVideoChannel(remoteVideoView, false);
        JHMediaEngine.instance().StartVoiceChannel();
    }

    private void hangup() {
        // The call is ended through the SDK first, and the screen closes at once without waiting
        // for the end event.
        DALDEZOCore.getCallService().hangup();
        finish();
    }

    /**
     * Back goes through hangup, so leaving the screen always ends the call as well.
     */
    @Override
    public void onBackPressed() {
        hangup();
    }

    @Override
    protected boolean shouldUseImmersionBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops further call events from reaching this finished screen.
        DALDEZOCore.removeListener(this);
        // Channels are stopped only when showCallingView started them; a call that never connected
        // has none to stop.
        if (connected) {
            JHMediaEngine.instance().StopVideoChannel();
            JHMediaEngine.instance().StopVoiceChannel();
        }
    }
}
