/*
 * Shows the security alarm history and lets the user arm or disarm the alarm of the current room
 * through the SIP message service. initWidget creates alarmList and registers for message and DAO
 * callbacks. initData then fills that list from AlarmDao and sends a status query, so the two must
 * run in that order. Each command is sent as a BaseJson of type "alarm", a waiting dialog is
 * shown, and a delayed failure or timeout message is queued on the handler. Replies from
 * onMessageReceived and delivery failures from onMessageState become handler messages, which
 * MessageHandler turns into a label change, a toast, removal of the pending delayed message and a
 * closed dialog.
 */
package com.garnevik.mobilephone.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.gyf.barlibrary.ImmersionBar;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.adapter.AlarmAdapter;
import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.model.AlarmDef;
import com.garnevik.mobilephone.model.SecurityAlarm;
import com.garnevik.mobilephone.notification.NotificationHelper;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.view.ActionBarView;
import com.garnevik.mobilephone.view.DialogBuilder;
import com.yt.toasttips.YtToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 安防
 */
public class AlarmActivity extends BaseActivity implements DALDEZOListener.MessageReceivedListener, DALDEZOListener.MessageStateListener, AlarmDao.OnAlarmLoad, ActionBarView.ActionBarItemListener {

    private ListView alarmListView;
    private List<AlarmDef> alarmList;
    private AlarmAdapter alarmAdapter;
    private String accountId;
    /**
     * Only one is kept: showWaitingDialog closes the previous one before replacing it, and every
     * handled message closes it.
     */
    private DialogBuilder alarmDialog;//等待提示框
    private TextView alarmStateText;
    private RelativeLayout protectionButton, removalButton;
    /**
     * Handler message codes. A pending protectFailCode, removeFailCode or queryTimeoutCode doubles
     * as the 10-second timeout for its command, and the matching reply code removes it.
     */
    private final int protectSuccessCode = 1;
    private final int protectFailCode = 2;
    private final int removeSuccessCode = 3;
    private final int removeFailCode = 4;
    private final int querySuccessCode = 5;
    private final int queryFailCode = 6;
    private final int queryTimeoutCode = 7;
    /**
     * Command names put into SecurityAlarm; replies are matched only when their cmdType equals one
     * of these strings.
     */
    private String protectCmd = "CMD_PROTECTION";
    private String removeCmd = "COM_REMOVAL";
    private String queryCmd = "CMD_QUERY_ALARM";
    /**
     * Created when the activity is constructed, on the UI thread, so handleMessage runs there even
     * when listener callbacks arrive on another thread.
     */
    private Handler handler = new MessageHandler(this);

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm);
    }

    @Override
    public void initData() {
        super.initData();
        accountId = RoleUtils.getDeviceAccount();
        // Removes any posted notification with id 1001 when the screen opens.
        NotificationHelper.getInstance().cancelNotification(1001);
        // The cached alarms are copied into the alarmList that initWidget created. The adapter is
        // built only when there is at least one alarm; otherwise the ListView has no adapter until
        // onAlarmLoadSuccess builds one.
        if (AlarmDao.getSingleton().getAlarm() != null) {
            alarmList.addAll(AlarmDao.getSingleton().getAlarm());
            if (alarmList != null && alarmList.size() > 0) {
                alarmAdapter = new AlarmAdapter(this, alarmList);
                alarmListView.setAdapter(alarmAdapter);
            }
        }
        String cameraId = RoleUtils.getRoomNumber();
        // Without both the device account and the room number, no query is sent and no waiting
        // dialog appears.
        if (cameraId == null || accountId == null) return;
        SecurityAlarm alarm = new SecurityAlarm(0, queryCmd, cameraId);
        // The query is wrapped in the same "alarm" BaseJson shape that onMessageReceived expects
        // back, and is sent to the device account.
        String data = JSON.toJSONString(new BaseJson(alarm, 0, "alarm"));
        DALDEZOCore.getMessageService().sendMessage(accountId, data);
        showWaitingDialog("正在查询安防状态...");
        // Queues the timeout 10 * 1000 = 10000 ms later; a query reply with state 1 or -1 removes
        // it before it fires.
        handler.sendEmptyMessageDelayed(queryTimeoutCode, 10 * 1000);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Registers the DAO load callback and the message listeners; onDestroy removes both.
        AlarmDao.getSingleton().setOnAlarmLoad(this);
        DALDEZOCore.addListener(this);
        ActionBarView actionBarView = (ActionBarView) findViewById(R.id.action_bar);
        actionBarView.setOnActionBarClickListener(this);
        actionBarView.getTitleEditText().setVisibility(View.GONE);
        actionBarView.setRightImge(R.drawable.mm_title_remove);
        actionBarView.setLeftTextview(getResources().getString(R.string.home_page));
        actionBarView.setLeftImage(R.drawable.icon_back);
        actionBarView.setTitle(getResources().getString(R.string.alarm));
        actionBarView.setBackgrounColor(0);

        ImmersionBar.with(this).statusBarColor(R.color.top_bg_new).fitsSystemWindows(true).init();

        alarmStateText = (TextView) findViewById(R.id.alarm_state_text);
        protectionButton = (RelativeLayout) findViewById(R.id.btn_protection);
        protectionButton.setOnClickListener(this);
        removalButton = (RelativeLayout) findViewById(R.id.btn_removal);
        removalButton.setOnClickListener(this);

        // Created here and shared with any adapter built later, so whatever is cleared from or
        // added to this list is what the view shows after notifyDataSetChanged.
        alarmList = new ArrayList<>();
        alarmListView = (ListView) findViewById(R.id.alarm_list_view);
    }

    @Override
    public void onMessageReceived(JHMessage message) {
        try {
            // Only messages of type "alarm" are considered. cmdType picks the command and state 1
            // or -1 the outcome; any other state posts nothing, and the waiting dialog stays until
            // its delayed message fires.
            BaseJson json = new BaseJson(message.getContent());
            if ("alarm".equals(json.getType())) {
                SecurityAlarm alarm = JSON.parseObject(json.getData().toString(), SecurityAlarm.class);
                //布防成功
                if (protectCmd.equals(alarm.getCmdType()) && alarm.getState() == 1) {
                    handler.sendEmptyMessage(protectSuccessCode);
                } else if (protectCmd.equals(alarm.getCmdType()) && alarm.getState() == -1) {//布防失败
                    handler.sendEmptyMessage(protectFailCode);
                } else if (removeCmd.equals(alarm.getCmdType()) && alarm.getState() == 1) {//撤防成功
                    handler.sendEmptyMessage(removeSuccessCode);
                } else if (removeCmd.equals(alarm.getCmdType()) && alarm.getState() == -1) {//撤防失败
                    handler.sendEmptyMessage(removeFailCode);
                } else if (queryCmd.equals(alarm.getCmdType()) && alarm.getState() == 1) {//查询成功
                    handler.sendEmptyMessage(querySuccessCode);
                } else if (queryCmd.equals(alarm.getCmdType()) && alarm.getState() == -1) {//查询失败
                    handler.sendEmptyMessage(queryFailCode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageState(JHMessageState msgState) {
        try {
            // Handles delivery failures. Code -1 for this device account is mapped to the failure
            // message of the command that was sent, and a failed query uses the timeout message. A
            // null accountId or unparsable content throws, is caught below and posts nothing.
            BaseJson json2 = new BaseJson(msgState.getContent());
            SecurityAlarm alarm = JSON.parseObject(json2.getData().toString(), SecurityAlarm.class);
            //布防失败
            if (msgState.getCode() == -1 && accountId.equals(msgState.getAccount()) && protectCmd.equals(alarm.getCmdType())) {
                handler.sendEmptyMessage(protectFailCode);
            }
            //撤防失败
            if (msgState.getCode() == -1 && accountId.equals(msgState.getAccount()) && removeCmd.equals(alarm.getCmdType())) {
                handler.sendEmptyMessage(removeFailCode);
            }
            if (msgState.getCode() == -1 && accountId.equals(msgState.getAccount()) && queryCmd.equals(alarm.getCmdType())) {
                handler.sendEmptyMessage(queryTimeoutCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int id = v.getId();
        if (id == R.id.btn_protection) {
            // Nothing is sent when the room number is unknown. Otherwise the arm command is sent
            // and protectFailCode is queued for 10 s later, so no reply counts as failure;
            // protectSuccessCode removes it.
            String cameraId = RoleUtils.getRoomNumber();
            if (cameraId != null) {
                SecurityAlarm addAlarm = new SecurityAlarm(0, protectCmd, cameraId);
                String addAlarmData = JSON.toJSONString(new BaseJson(addAlarm, 0, "alarm"));
                DALDEZOCore.getMessageService().sendMessage(accountId, addAlarmData);
                showWaitingDialog("正在布防...");
                handler.sendEmptyMessageDelayed(protectFailCode, 10 * 1000);
            }
        } else if (id == R.id.btn_removal) {
            // Works the same as arming, with the removal command, and removeFailCode serves as the
            // timeout.
            String cameraId = RoleUtils.getRoomNumber();
            if (cameraId != null) {
                SecurityAlarm securityAlarm = new SecurityAlarm(0, removeCmd, cameraId);
                String removeAlarmData = JSON.toJSONString(new BaseJson(securityAlarm, 0, "alarm"));
                DALDEZOCore.getMessageService().sendMessage(accountId, removeAlarmData);
                showWaitingDialog("正在撤防...");
                handler.sendEmptyMessageDelayed(removeFailCode, 10 * 1000);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private class MessageHandler extends Handler {

        /**
         * A weak reference, so a message delivered after the activity has been collected is
         * dropped by the null check below.
         */
        WeakReference<AlarmActivity> activityRef;

        public MessageHandler(AlarmActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlarmActivity alarmActivity = activityRef.get();
            if (alarmActivity == null) return;
            // Every branch removes its pending delayed message. For example, after arming, a
            // success at 3 s removes the protectFailCode queued for 10 s, so no failure toast
            // follows. A failure posted by onMessageState removes the queued one, so the error
            // toast appears once.
            switch (msg.what) {
                case protectSuccessCode://布防成功
                    alarmStateText.setText(getResources().getString(R.string.security_alarm_has_protection));
                    YtToast.show(AlarmActivity.this, null, getResources().getString(R.string.security_alarm_protection_success), YtToast.SUCCESS, 0, Gravity.CENTER);
                    handler.removeMessages(protectFailCode);
                    break;
                case protectFailCode://布防失败
                    YtToast.show(AlarmActivity.this, null, getResources().getString(R.string.security_alarm_protection_fail), YtToast.ERROR, 0, Gravity.CENTER);
                    handler.removeMessages(protectFailCode);
                    break;
                case removeSuccessCode://撤防成功
                    alarmStateText.setText(getResources().getString(R.string.security_alarm_un_protection));
                    YtToast.show(AlarmActivity.this, null, getResources().getString(R.string.security_alarm_removal_success), YtToast.SUCCESS, 0, Gravity.CENTER);
                    handler.removeMessages(removeFailCode);
                    break;
                case removeFailCode://撤防失败
                    YtToast.show(AlarmActivity.this, null, getResources().getString(R.string.security_alarm_removal_fail), YtToast.ERROR, 0, Gravity.CENTER);
                    handler.removeMessages(removeFailCode);
                    break;
                // Query replies only change the label, with no toast: state 1 shows armed and -1
                // shows disarmed.
                case querySuccessCode:
                    alarmStateText.setText(getResources().getString(R.string.security_alarm_has_protection));
                    handler.removeMessages(queryTimeoutCode);
                    break;
                case queryFailCode:
                    alarmStateText.setText(getResources().getString(R.string.security_alarm_un_protection));
                    handler.removeMessages(queryTimeoutCode);
                    break;
                case queryTimeoutCode:
                    alarmStateText.setText(getResources().getString(R.string.security_alarm_query_fail));
                    YtToast.show(AlarmActivity.this, null, getResources().getString(R.string.security_alarm_query_fail), YtToast.ERROR, 0, Gravity.CENTER);
                    handler.removeMessages(queryTimeoutCode);
                    break;
            }
            // Runs for every message code, so any result or timeout closes the waiting dialog.
            alarmActivity.dismissWaitingDialog();
        }
    }

    @Override
    public void onActionBarItemClicked(View v) {
        int id = v.getId();
        if (id == R.id.right_button) {
            // An empty list shows a warning instead of the confirm dialog.
            if (this.alarmList.size() <= 0) {
                YtToast.show(AlarmActivity.this, null, getResources().getString(R.string.not_delete_object), YtToast.WARNING, 0, Gravity.CENTER);
                return;
            }
            new DialogBuilder(this)
                    .setTitle(getResources().getString(R.string.delete_tips))
                    .setMessage("确定要删除所有报警信息吗？")
                    .setPositiveButton("确定", v1 -> {
                        // Deletes all alarms in the DAO, then empties the shared list and
                        // refreshes. alarmAdapter is set here because the list only gains items in
                        // initData and onAlarmLoadSuccess, and both build the adapter whenever the
                        // list ends up non-empty, so a list that passed the size check above has
                        // one.
                        AlarmDao.getSingleton().deleteWhere(this);
                        alarmList.clear();
                        alarmAdapter.notifyDataSetChanged();
                    })
                    .setNegativeButton("取消", v1 -> {})
                    .show();
        } else if (id == R.id.left_button) {
            AlarmActivity.this.finish();
        }
    }

    @Override
    public void onAlarmLoadSuccess() {
        // Reloads from the DAO into the same alarmList object. The first non-empty load creates
        // the adapter, and later loads only notify it.
        List<AlarmDef> alarms = AlarmDao.getSingleton().getAlarm();
        alarmList.clear();
        if (alarms != null) {
            alarmList.addAll(AlarmDao.getSingleton().getAlarm());
            if (alarmList != null && alarmList.size() > 0) {
                if (alarmAdapter == null) {
                    alarmAdapter = new AlarmAdapter(this, alarmList);
                    alarmListView.setAdapter(alarmAdapter);
                } else {
                    alarmAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A failed load leaves the current list as it is.
     */
    @Override
    public void onAlarmLoadFailed() {

    }

    /**
     * 展示等待提示框
     */
    private void showWaitingDialog(String tips) {
        // Closes any open waiting dialog first, so a new command replaces it rather than stacking.
        // The cancel button only closes the dialog, and a queued timeout or a later reply is still
        // handled.
        dismissWaitingDialog();
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_alarm, null);
        TextView textView = (TextView) v.findViewById(R.id.alarm_text);
        textView.setText(tips);
        alarmDialog = new DialogBuilder(this).setView(v);
        alarmDialog.setNegativeButton("取消", view -> {});
        alarmDialog.show();
    }

    private void dismissWaitingDialog() {
        if(alarmDialog!=null && alarmDialog.isShowing()) {
            alarmDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the message listener and the DAO callback that initWidget registered.
        DALDEZOCore.removeListener(this);
        AlarmDao.getSingleton().removeOnHistoryLoad(this);
    }
}
