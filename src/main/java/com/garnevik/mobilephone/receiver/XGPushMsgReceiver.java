/*
 * Receives XG push SDK callbacks: registration and tag results are logged, and the alias and tag
 * names are kept in shared preferences. Pass-through text messages are routed by the "module"
 * field of their custom content, or otherwise by the "type" in their content. Each route ends in a
 * PushManager key fetch, a stored alarm with a notification, an account sync, or a call wait. A
 * call wait holds a CPU wake lock, opens PushWaitCallActivity and posts a delayed stop;
 * pushContent, callHelper and pollCount are shared between that path, tryShowCall and MsgHandler.
 */
package com.garnevik.mobilephone.receiver;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.AlarmActivity;
import com.garnevik.mobilephone.activity.PushWaitCallActivity;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.config.ServerConfig;
import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.manage.AppEventManager;
import com.garnevik.mobilephone.manage.CpuWakeLock;
import com.garnevik.mobilephone.manage.PushManager;
import com.garnevik.mobilephone.model.AlarmDef;
import com.garnevik.mobilephone.notification.NotificationHelper;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.StringUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushMsgReceiver extends XGPushBaseReceiver {

    /**
     * Raw content of the current call message; tryShowCall reports false while it is empty, and
     * both handler cases clear it.
     */
    private String pushContent;
    /**
     * Delayed message that ends a call wait and releases the wake lock.
     */
    private final int MSG_STOP_CALL = 1;
    /**
     * Self-rescheduling message that retries tryShowCall once a second.
     */
    private final int MSG_POLL_REGISTER = 2;
    /**
     * Handler() binds to the Looper of the thread that constructs the receiver, so messages are
     * handled there.
     */
    private final MsgHandler handler = new MsgHandler(this);
    private int pollCount = 0;
    /**
     * Wake lock for the current call wait; it is null when none is held.
     */
    private CpuWakeLock callHelper;

    /**
     * Messages are dropped once the weakly held receiver is gone; otherwise each case works on the
     * enclosing receiver's fields.
     */
    @SuppressLint("HandlerLeak")
    private class MsgHandler extends Handler {

        private final WeakReference<XGPushMsgReceiver> outerRef;

        public MsgHandler(XGPushMsgReceiver activity) {
            outerRef = new WeakReference<XGPushMsgReceiver>(activity);
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void handleMessage(Message msg) {
            XGPushMsgReceiver activity = outerRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case MSG_STOP_CALL:
                        // Cancels any pending poll so it cannot fire after the content is cleared
                        // and the lock released.
                        handler.removeMessages(MSG_POLL_REGISTER);
                        pushContent = null;
                        if (null != callHelper) {
                            callHelper.release();
                            callHelper = null;
                        }
                        break;
                    case MSG_POLL_REGISTER:
                        // 轮询注册状态，最多40次
                        pollCount++;
                        // tryShowCall runs first, so a success sends the call sync once and ends
                        // polling. If the state code never reads 200, attempts 1 to 39 reschedule
                        // and the 40th stops, about 39 seconds after the first.
                        if (tryShowCall() || pollCount >= 40) {
                            pushContent = null;
                            pollCount = 0;
                            if (null != callHelper) {
                                callHelper.release();
                                callHelper = null;
                            }
                            break;
                        }
                        handler.sendEmptyMessageDelayed(MSG_POLL_REGISTER, 1000);
                        break;
                }
            }
        }
    }


    /**
     * Only logs the outcome; error code 0 means success.
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
            LogUtils.i("XG_Unregister", text);
        } else {
            text = "反注册失败" + errorCode;
            LogUtils.e("XG_Unregister", text);
        }
    }

    /**
     * On success the tag is saved under one of two preference keys: the ServerConfig-qualified
     * "mobile" tag goes to devicesTypeTag, and any other tag goes to villageTag, replacing its
     * previous value. Failures are only logged.
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
            if (tagName.equals(ServerConfig.qualifyWithBase(context, "mobile"))) {
                SharedPreUtils.put(context, AppConstants.devicesTypeTag, tagName);
            } else {
                SharedPreUtils.put(context, AppConstants.villageTag, tagName);
            }
            LogUtils.i("XG_SetTag", text);
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
            LogUtils.e("XG_SetTag", text);
        }

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
            LogUtils.i("XG_DeleteTag", text);
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
            LogUtils.e("XG_DeleteTag", text);
        }
    }

    /**
     * Only logs the "key" field of the custom JSON when present; empty content is skipped, and bad
     * JSON is printed and ignored.
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            JSONObject obj = null;
            try {
                obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d("TPushReceiver", "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success the account is stored as the alias unless it is empty; failures are only logged.
     */
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            String ret = message.getAccount();
            if (!StringUtils.isEmpty(ret)) {
                SharedPreUtils.put(context, AppConstants.aliasTag, ret);
            }
            text = ret + "注册成功";
            LogUtils.i("XG_Register", text);
        } else {
            text = message + "注册失败，错误码：" + errorCode;
            LogUtils.e("XG_Register", text);
        }

    }

    /**
     * Custom content decides the route when present. Otherwise, or when anything in the routing
     * throws, handleCustomMessage parses the message content instead.
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        Log.e("TAG", "onPushMsg: 信鸽推送消息透传  XGPushTextMessage :" + message.toString());
        try {
            String content = message.getCustomContent();
            if (StringUtils.isEmpty(content)) {
                handleCustomMessage(context, message);
            } else {
                JSONObject object = new JSONObject(content);
                // getString throws when "module" is absent, which falls through to
                // handleCustomMessage.
                String module = object.getString("module");
                if (TextUtils.equals(module, "notice")) {
                    PushManager.getInstance().fetchKeys("notice");
                } else if (TextUtils.equals(module, "repair")) {
                    PushManager.getInstance().fetchKeys("repair");
                } else if (TextUtils.equals(module, "call")) {
                    startCallWait(context, message);
                } else {
                    // Any other module is fetched only if it equals one of PushManager's keys; the
                    // first match wins, and unknown modules are dropped.
                    List<String> keys = PushManager.getInstance().getKeys();
                    if (null == keys || keys.size() <= 0) {
                        return;
                    }
                    for (int i = 0; i < keys.size(); i++) {
                        if (TextUtils.equals(module, keys.get(i))) {
                            PushManager.getInstance().fetchKeys(keys.get(i));
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception type lands here, not only a JSON parse error.
            handleCustomMessage(context, message);
        }
    }

    /**
     * Parses the message content as a JSON object, takes its "content" string if present and
     * otherwise the whole text, and dispatches on the BaseJson type. Only JSONException is caught,
     * so other exceptions reach the caller.
     */
    private void handleCustomMessage(Context context, XGPushTextMessage message) {
        try {
            // Content that is not a JSON object throws here, and the message is dropped in the
            // catch below.
            JSONObject object = new JSONObject(message.getContent());
            String content = "";
            if (object.has("content")) {
                content = object.getString("content");
            } else {
                content = message.getContent();
            }
            BaseJson pushJson = new BaseJson(content);
            if (pushJson.getType().equals(AppConstants.alertTag)) {
                AlarmDef alarmDef = com.alibaba.fastjson.JSON.parseObject(pushJson.getData().toString(), AlarmDef.class);
                ContentValues values = new ContentValues();
                values.clear();
                // The stored sipNum is what RoleUtils.regexGroup extracts with PASSWORD_REGEX, not
                // the raw value.
                String sipId = RoleUtils.regexGroup(alarmDef.getSipNum(), RoleUtils.PASSWORD_REGEX);
                values.put("alarmType", alarmDef.getAlarmType());
                values.put("sipNum", sipId);
                values.put("time", System.currentTimeMillis());
                values.put("readState", 2);
                AlarmDao.getSingleton().insertByAlarm(values);

                // Codes one to four map to the emergency, gas, smoke and door-sensor titles, and
                // any other code falls through to the infrared title; for example, a type equal to
                // codeThree gives the smoke title.
                String alarmTypeTitle = alarmDef.getAlarmType() == AppConstants.codeOne ? "紧急报警" : (alarmDef.getAlarmType() == AppConstants.codeTwo ? "煤气报警" : (alarmDef.getAlarmType() == AppConstants.codeThree ? "烟感报警" : (alarmDef.getAlarmType() == AppConstants.codeFour ? "门磁报警" : "红外报警")));
                NotificationHelper.getInstance().showNotification(context.getResources().getString(R.string.alarm), context.getResources().getString(R.string.alarm),
                        alarmTypeTitle, AlarmActivity.class, 1001);
            } else if (pushJson.getType().equals("modify_owner")) {
                // The owner changed, so the account info is synced again, with null passed as the
                // argument.
                DALDEZOCore.getUserService().syncAccountInfo(null);
            } else if (pushJson.getType().equals("notice")) {
                PushManager.getInstance().fetchKeys("notice");
            } else if (pushJson.getType().equals("repair")) {
                PushManager.getInstance().fetchKeys("repair");
            } else if (pushJson.getType().equals("call")) {
                startCallWait(context, message);
            } else {
                // Same key matching as the module route in onTextMessage.
                String type = pushJson.getType();
                List<String> keys = PushManager.getInstance().getKeys();
                if (null == keys || keys.size() <= 0) {
                    return;
                }
                for (int i = 0; i < keys.size(); i++) {
                    if (TextUtils.equals(type, keys.get(i))) {
                        PushManager.getInstance().fetchKeys(keys.get(i));
                        return;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acquires the wake lock first, stores the content, and opens PushWaitCallActivity only for
     * non-empty content. It always schedules MSG_STOP_CALL, so the lock is released after 40
     * seconds even when no activity starts.
     */
    private void startCallWait(Context context, XGPushTextMessage message) {
        callHelper = new CpuWakeLock(context);
        callHelper.acquire();
        pushContent = message.getContent();
        if (!StringUtils.isEmpty(pushContent)) {
            Intent callIntent = new Intent(context, PushWaitCallActivity.class);
            // Required because the receiver's context is not an activity.
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            callIntent.putExtra("callContent", pushContent);
            context.startActivity(callIntent);
        }
        LogUtils.e("callContent", "----->  " + pushContent);
        // Releases the wake lock after the same 40 second window that polling allows.
        handler.sendEmptyMessageDelayed(MSG_STOP_CALL, 40 * 1000);
    }

    /**
     * Returns true only when call content is stored and the registration state code reads 200,
     * after sending that content as a call sync. A true result ends the MSG_POLL_REGISTER loop.
     */
    public boolean tryShowCall() {
        // Stays 0 when reading the state throws, which counts as not ready.
        int callInit = 0;
        try {
            callInit = DALDEZOCore.getUserService().registerStateCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(pushContent)) {
            return false;
        }
        if (callInit == 200) {
            AppEventManager.getInstance().sendCallSync(pushContent);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
        if (context == null || message == null) {
            return;
        }

    }

}
