/*
 * Connects the app to the DALDEZOCore SIP SDK and reacts to its call, message and registration
 * events. init() must run first: it loads the prompt sound, starts the SDK with the manifest
 * customer id, registers this object as SDK listener, starts push, gets the vibrator and registers
 * content observers that reload cached data when provider tables change. login() and
 * updateNetworkState() sign in with stored credentials; a successful registration triggers a
 * notice download whose results are stored and shown on a worker thread. Call events share timing,
 * direction and caller-name fields across invocations so the disconnect event can write a history
 * row.
 */
package com.garnevik.mobilephone.manage;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHCallInfo;
import com.daldezo.bean.sip.JHMessage;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.utils.JHLogger;
import com.daldezo.utils.RomUtils;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.NoticeActivity;
import com.garnevik.mobilephone.activity.VideoScreenActivity;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.config.ApiUrls;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.config.ServerConfig;
import com.garnevik.mobilephone.db.AlarmContract;
import com.garnevik.mobilephone.db.ContactsContract;
import com.garnevik.mobilephone.db.HistoryContract;
import com.garnevik.mobilephone.db.MessageContract;
import com.garnevik.mobilephone.db.NoticeContract;
import com.garnevik.mobilephone.db.VisitorPasswordContract;
import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.db.dao.ContactsDao;
import com.garnevik.mobilephone.db.dao.HistoryDao;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.db.dao.VisitorPassWordDao;
import com.garnevik.mobilephone.model.NoticeInfo;
import com.garnevik.mobilephone.model.UpdataDataInfo;
import com.garnevik.mobilephone.notification.NotificationHelper;
import com.garnevik.mobilephone.utils.LogUtils;
import com.garnevik.mobilephone.utils.NotificationUtils;
import com.garnevik.mobilephone.utils.RingtonePlayer;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.garnevik.mobilephone.utils.SoundPlayer;
import com.garnevik.mobilephone.utils.StringUtils;
import com.garnevik.mobilephone.utils.ThreadPoolManager;
import com.garnevik.mobilephone.utils.AppUtils;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

public class AppEventManager implements DALDEZOListener.CallStateChangedListener, DALDEZOListener.MessageReceivedListener, DALDEZOListener.RegistrStateChangedListener {

    /**
     * The observers below create Handlers in field initialisers, and a no-argument Handler needs a
     * Looper on the current thread, so the first getInstance() call must come from a Looper thread
     * such as the main one.
     */
    public static AppEventManager instance;

    public static AppEventManager getInstance() {
        if (instance == null) {
            instance = new AppEventManager();
        }
        return instance;
    }

    private Vibrator vibrator;
    private SoundPlayer soundPlayer;
    /**
     * Set on incoming or outgoing call events and read on disconnect to name the history entry.
     */
    private String lastCallerName;
    /**
     * Ringing or dialing start time in ms; stored as the row's time value.
     */
    private long callStartTime;
    /**
     * Zero means the call never connected, which gives a recorded duration of 0.
     */
    private long callConnectedTime;
    /**
     * 3 while an incoming call rings, 1 once it is answered, 2 for outgoing; an unanswered
     * incoming call is therefore recorded with 3.
     */
    private int callDirection;
    /**
     * Starts as _WIFI, so the first connected update on Wi-Fi leaves the type unchanged.
     */
    private NetworkType networkType = NetworkType._WIFI;
    private RegisterListener registerListener;

    /**
     * 10,000 ms; with lastCallSyncTime starting at 0, the first sendCallSync always sends.
     */
    private final int callSyncIntervalMs = 10 * 1000;
    private long lastCallSyncTime = 0;


    /**
     * A contact change reloads both contact repositories and also re-runs the history and message
     * helpers; those helpers otherwise run only when their own URIs change.
     */
    private ContentObserver contactsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            com.tellenor.yt.helper.SelectedContactRepository.getInstance().init(AppApplication.getAppContext(), "com.dimansi.mobilephone");
            com.tellenor.yt.helper.SelectedContactRepository.getInstance().loadContacts();
            com.tellenor.yt.dial.helper.ContactRepository.getInstance().init(AppApplication.getAppContext(), "com.dimansi.mobilephone");
            com.tellenor.yt.dial.helper.ContactRepository.getInstance().loadContacts();
            HistoryDao.getSingleton().initHistoryHelper();
            MessageDao.getSingleton().queryMessageHelper();
        }
    };
    private ContentObserver historyObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            HistoryDao.getSingleton().initHistoryHelper();
        }
    };

    private ContentObserver messageObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            MessageDao.getSingleton().queryMessageHelper();
        }
    };

    private ContentObserver alarmObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            AlarmDao.getSingleton().initAlarmHelper();
        }
    };

    private ContentObserver noticeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            NoticeDao.instance().initNoticeHelper();
        }
    };

    private ContentObserver visitorPasswordObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            VisitorPassWordDao.instance().initVisitorPassWordHelper();
            super.onChange(selfChange);
        }
    };

    private AppEventManager() {
    }


    /**
     * 初始化JHSDK，注册监听和各种观察者
     */
    public void init(Context mContext) {
        // Loads the prompt that onMessageReceived plays; init() must precede any message event, or
        // soundPlayer and vibrator are still null.
        soundPlayer = new SoundPlayer(mContext);
        soundPlayer.load(R.raw.message_prompt, 1);
        // A missing or empty manifest value becomes "" before being passed to the SDK.
        String customerId = (String) AppUtils.getMetaData(mContext, "customer.client.id");
        if (StringUtils.isEmpty(customerId)) {
            customerId = "";
        }

        DALDEZOCore.init(AppApplication.getAppContext(),customerId);
        // One registration covers all three listener interfaces this class implements.
        DALDEZOCore.addListener(this);
        XgPushHelper.getInstance().initPush(mContext);
        // 震动器
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        ServerConfig.init(mContext);

        registerObservers(mContext);
    }
    /**
     * 登录
     */
    public void login(Context mContext){
        String account = SharedPreUtils.getStringValue(mContext, "KEY_USER_ACCOUNT", "");
        String password = SharedPreUtils.getStringValue(mContext, "KEY_USER_PASSWORD", "");
        boolean hasSignIn = SharedPreUtils.getBooleanValue(mContext, AppConstants.signInKey, false);
        // Fallback only when both current keys are empty and the signed-in flag is set: the
        // alternate keys are read and copied onto KEY_USER_ACCOUNT and KEY_USER_PASSWORD, which
        // updateNetworkState() also reads. The login call below runs even if both values are still
        // empty.
        if (StringUtils.isEmpty(account) && StringUtils.isEmpty(password) && hasSignIn) {
            account = SharedPreUtils.getStringValue(AppApplication.getAppContext(), "user_account_key", "");
            password = SharedPreUtils.getStringValue(AppApplication.getAppContext(), "user_password_key", "");
            // 把取到的值保存到旧的键上
            SharedPreUtils.put(mContext, "KEY_USER_ACCOUNT", account);
            SharedPreUtils.put(mContext, "KEY_USER_PASSWORD", password);
        }
        DALDEZOCore.getUserService().login(account, password);
        // Ties analytics sessions to the account string used for login.
        MobclickAgent.onProfileSignIn(account);
    }
    /**
     * 注册各种观察者
     */
    private void registerObservers(Context mContext) {
        // notifyForDescendants is true, so a change on any URI beneath each contract URI also
        // fires its observer.
        mContext.getContentResolver().registerContentObserver(ContactsContract.CONTENT_URI, true, contactsObserver);
        mContext.getContentResolver().registerContentObserver(HistoryContract.CONTENT_URI, true, historyObserver);
        mContext.getContentResolver().registerContentObserver(MessageContract.CONTENT_URI, true, messageObserver);
        mContext.getContentResolver().registerContentObserver(AlarmContract.CONTENT_URI, true, alarmObserver);
        mContext.getContentResolver().registerContentObserver(NoticeContract.CONTENT_URI, true, noticeObserver);
        mContext.getContentResolver().registerContentObserver(VisitorPasswordContract.CONTENT_URI, true, visitorPasswordObserver);
    }

    @Override
    public void onMessageReceived(JHMessage jhMessage) {
        // A fresh id per message, passed to saveSentMessage.
        String id = UUID.randomUUID().toString();
        try {
            BaseJson json = new BaseJson(jhMessage.getContent());
            String messageType = json.getType();

            // Matching is exact and case-sensitive; any type not listed, including null, is
            // alerted and stored.
            if ("alarm".equals(messageType) || "call_sync".equals(messageType)
                    || "ACCOUNT_CREATION_TYPE".equals(messageType)
                    || "BINDING_DEVICES_TYPE".equals(messageType)
                    || "GET_INFO_TYPE".equals(messageType)
                    || "SETTING_INFO_TYPE".equals(messageType)
                    || "SETTING_ALIAS_TYPE".equals(messageType)
                    || "GET_FINGERPRINT_INFO_TYPE".equals(messageType)
                    || "ENTRY_FINGERPRINT_INFO".equals(messageType)
                    || "DELETE_FINGERPRINT_INFO".equals(messageType)
                    || "MODIFY_PASSWORD_TYPE".equals(messageType)
                    || "QUERY_PASSWORD_KEY".equals(messageType)
                    || "UPDATE_APP".equals(messageType)) {
                // 内部消息，不做提示处理
            } else {
                if (SharedPreUtils.getBooleanValue(AppApplication.getAppContext(), "KEY_MESSAGE_SOUND", true)) {
                    // Sound and vibration each follow their own preference, both on by default.
                    soundPlayer.play(1, 0);
                }
                if (SharedPreUtils.getBooleanValue(AppApplication.getAppContext(), "KEY_MESSAGE_VIBRATION", true)) {
                    // Pattern {0, 500}: start at once, vibrate 500 ms; -1 means no repeat.
                    vibrator.vibrate(new long[]{0, 500}, -1);
                }
                RoleUtils.saveSentMessage(jhMessage, id);
            }
        } catch (Exception e) {
            // If the content cannot be parsed as a BaseJson, it is treated as an ordinary message
            // and alerted and stored the same way.
            if (SharedPreUtils.getBooleanValue(AppApplication.getAppContext(), "KEY_MESSAGE_SOUND", true)) {
                soundPlayer.play(1, 0);
            }
            if (SharedPreUtils.getBooleanValue(AppApplication.getAppContext(), "KEY_MESSAGE_VIBRATION", true)) {
                vibrator.vibrate(new long[]{0, 500}, -1);
            }

            RoleUtils.saveSentMessage(jhMessage, id);
        }
    }

    @Override
    public void onCallStateChanged(JHCallInfo callInfo) {
        Intent intent = new Intent(AppApplication.getAppContext(), VideoScreenActivity.class);
        // Required because the activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        int callResult = callInfo.getCallState();
        // 35 is an incoming call: the caller name comes from contacts by SIP account, else the SDK
        // display name, and the ringtone starts.
        if (callResult == 35) {
            //来电
            lastCallerName = ContactsDao.getSingleton().getMessageByDiaplsyName(callInfo.getAccount());
            if (lastCallerName == null) {
                lastCallerName = callInfo.getDisplayName();
            }
            intent.putExtra("PHONESTATE", 35);
            intent.putExtra("PHONEFRONT", true);
            intent.putExtra("SIP_NUM", callInfo.getAccount());
            intent.putExtra("DISPLAY_NAME", lastCallerName);
            AppApplication.getAppContext().startActivity(intent);
            RingtonePlayer.getInstance().start();
            callStartTime = System.currentTimeMillis();
            callDirection = 3;
        } else if (callResult == 36) {
            //拨打
            lastCallerName = ContactsDao.getSingleton().getMessageByDiaplsyName(callInfo.getAccount());
            if (lastCallerName == null) {
                lastCallerName = callInfo.getDisplayName();
            }
            intent.putExtra("PHONESTATE", 36);
            // Outgoing calls open the screen with PHONEFRONT false and no ringtone.
            intent.putExtra("PHONEFRONT", false);
            intent.putExtra("SIP_NUM", callInfo.getAccount());
            intent.putExtra("DISPLAY_NAME", lastCallerName);
            AppApplication.getAppContext().startActivity(intent);
            callStartTime = System.currentTimeMillis();
            callDirection = 2;
        } else if (callResult == 37) {
            //通话中
            RingtonePlayer.getInstance().stop();
            callConnectedTime = System.currentTimeMillis();
            // Only an answered incoming call changes direction; an outgoing call stays 2.
            if (callDirection == 3) {
                callDirection = 1;
            }
        } else if (callResult == 30) {
            JHLogger.e("onCallStateChanged", "DISCONNECT: " + callInfo.getCallState());

            // 如果有人在呼叫的话在挂断的时候就把铃声停掉了
            RingtonePlayer.getInstance().stop();
            // No history row is written when the SDK gives no account; lastCallerName here is
            // whatever the most recent 35 or 36 event set.
            if (callInfo.getAccount() != null) {
                long time = 0;
                // Duration counts from connection, not from ringing: connected at 1,000 ms and
                // hung up at 61,000 ms gives 60,000; never connected gives 0.
                if (callConnectedTime != 0) {
                    time = System.currentTimeMillis() - callConnectedTime;
                }
                // Reset so the next call starts unconnected.
                callConnectedTime = 0;
                if (lastCallerName.contains("_")) {
                    // Limit -1 keeps trailing empty parts, so "A_" gives ["A", ""] and records
                    // "A"; "A_B_C" records "AB", dropping everything after the second underscore.
                    String[] strs = lastCallerName.split("_", -1);
                    insertCallRecord(callInfo.getAccount(), strs[0] + "" + strs[1], callStartTime, time, callDirection, null);
                } else {
                    // This branch has no underscore in the name, so replaceFirst leaves it
                    // unchanged.
                    insertCallRecord(callInfo.getAccount(), lastCallerName.replaceFirst("_", "-"), callStartTime, time, callDirection, null);
                }
            }
        }
    }

    /**
     * Builds one history row and hands it to HistoryDao; the only caller passes null as the last
     * argument, so sipUri is put as null.
     */
    private void insertCallRecord(String account, String diaplsyName, long time, long callTime, int direction, String sofctPhoneAccount) {
        ContentValues values = new ContentValues();
        values.clear();
        values.put("diaplsyName", diaplsyName);
        values.put("sipNum", account);
        values.put("time", time);
        values.put("callTime", callTime);
        values.put("direction", direction);
        values.put("sipUri", sofctPhoneAccount);
        HistoryDao.getSingleton().insertByHistory(AppApplication.getAppContext(), values);
    }

    public void updateNetworkState(Context mContext) {
        // 网络环境发生变化，更新网络类型并重新登录
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
        NetworkInfo net3G = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo netWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // No active network or a DISCONNECTED one switches to _NOT_CONNECTED and skips login;
        // states such as CONNECTING change nothing.
        if (mNetworkInfo == null || mNetworkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
            // 切换成无网络状态
            networkType = NetworkType._NOT_CONNECTED;
            LogUtils.d("updateNetwork", "Network is unreachable");
        } else {
            if (mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                // With the Wi-Fi-only preference on, a mobile-only connection never becomes _3G or
                // _OTHER, though the login below still runs.
                boolean onlyWifi = SharedPreUtils.getBooleanValue(mContext, "KEY_ONLY_WIFI", false);
                // Each branch fires only when the type would change; the last one can only replace
                // _NOT_CONNECTED, giving _OTHER.
                if (netWifi != null && netWifi.isConnected()
                        && (networkType != NetworkType._WIFI)) {
                    // 切换成WiFi网络状态
                    networkType = NetworkType._WIFI;
                } else if (net3G != null && net3G.isConnected()
                        && !onlyWifi && (networkType != NetworkType._3G)) {
                    // 切换成3G网络状态
                    networkType = NetworkType._3G;
                } else if (networkType != NetworkType._WIFI && networkType != NetworkType._3G
                        && !onlyWifi && networkType != NetworkType._OTHER) {
                    // 切换成其他网络状态
                    networkType = NetworkType._OTHER;
                }
                // Login runs on every CONNECTED update, whether or not the type changed: starting
                // from _NOT_CONNECTED with only mobile data up and the preference off, the type
                // becomes _3G, and the SDK logs in again either way.
                String account = SharedPreUtils.getStringValue(mContext, "KEY_USER_ACCOUNT", "");
                String password = SharedPreUtils.getStringValue(mContext, "KEY_USER_PASSWORD", "");
                DALDEZOCore.getUserService().login(account, password);
            }
        }
    }

    @Override
    public void onRegistrStateChanged(int i, String s) {
        // 200 is the only code acted on; other registration states are ignored.
        if (i == 200) {
            if (registerListener != null) {
                registerListener.onRegistered();
            }
            // 注册成功后请求通知信息
            requestNotices();
        }
    }

    /**
     * 请求通知接口，更新本地记录的通知ID，并把新的通知显示出来
     */
    public void requestNotices() {
        // Captured as final so the background task sees the role of this request.
        final JHRole role = DALDEZOCore.getUserService().getCurrentRole();
        if (role == null) {
            return;
        }
        // Villa accounts with no bound room skip the request; other roles without a room still
        // request, but the task stores nothing.
        if (role.getBindingRoom() == null && "ROLE_VILLA_TYPE".equals(role.getUserType())) {
            return;
        }
        HttpParams params = new HttpParams();
        params.putJsonParams(RoleUtils.buildNoticeModules());
        //访问网络更新离线数据和通知
        OkHttpUtils.jsonPost(ApiUrls.getInstance().getUpdatedDataUrl(), params, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Parsing and database writes run on the shared thread pool, off the HTTP callback
                // thread.
                ThreadPoolManager.getInstance().getExecutor().execute(new NoticeSyncTask(t, role));
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                LogUtils.d("TAG", "Notification onFailure :" + errorNo + strMsg);
            }
        });
    }

    private class NoticeSyncTask implements Runnable {

        private String responseJson;
        private JHRole role;

        NoticeSyncTask(String json, JHRole role) {
            this.responseJson = json;
            this.role = role;
        }

        @Override
        public void run() {
            BaseJson j;
            try {
                j = new BaseJson(responseJson);
                // A ret_code of zero or below means failure, and nothing is stored.
                if (j.getRet_code() <= 0) {
                    return;
                }
                UpdataDataInfo data = JSON.parseObject(j.getData().toString(),
                        UpdataDataInfo.class);
                List<NoticeInfo> noticeList = data.getNotice();
                // An empty list ends the task without a notification.
                if (noticeList.size() < 1) {
                    return;
                }
                for (NoticeInfo i : noticeList) {
                    // Ends the loop for every notice once the role has no bound room; the
                    // notification below still shows.
                    if (role == null || role.getBindingRoom() == null) {
                        break;
                    }
                    // Notices are deduplicated by notice code, so repeated downloads insert each
                    // notice once.
                    if (NoticeDao.instance().isExist(AppApplication.getAppContext(), i.getNoticeCode())) {
                        continue;
                    }
                    ContentValues values = new ContentValues();
                    values.clear();
                    values.put("readState", 2);
                    values.put("titile", i.getTitile());
                    values.put("context", i.getContext());
                    values.put("uuid", i.getNoticeCode());
                    values.put("time", i.getCreateTime());
                    values.put("bindingRoom", role.getBindingRoom());
                    NoticeDao.instance().insertByNotice(AppApplication.getAppContext(), values);

                    // The newest create time per room is kept in preferences, keyed by the room
                    // string itself. compareTo is lexical, so times must share one fixed-width
                    // format to order correctly: "9" sorts after "10".
                    String noticeLastTime = SharedPreUtils.getStringValue(AppApplication.getAppContext(), role.getBindingRoom(), "");
                    if (i.getCreateTime() != null && (StringUtils.isEmpty(noticeLastTime)
                            || (i.getCreateTime().compareTo(noticeLastTime) > 0))) {
                        SharedPreUtils.put(AppApplication.getAppContext(), role.getBindingRoom(), i.getCreateTime());
                    }

                }
                // 有通知，显示最新一条
                if (noticeList.size() > 0) {
                    // Shows the last list entry whether or not it was newly stored, so a repeat
                    // download of the same notices shows it again.
                    NotificationHelper.getInstance().showNotification(
                            AppApplication.getAppContext().getResources().getString(R.string.community_notice),
                            noticeList.get(noticeList.size() - 1).getTitile(),
                            noticeList.get(noticeList.size() - 1).getContext(),
                            NoticeActivity.class, 1002);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送呼叫同步信息
     */
    public void sendCallSync(String message) {
        // 清除挂断的通知栏消息
        if (RomUtils.check("MIUI")) {
            // Notification 1212 is removed through the ROM's own push client: MiPush on MIUI,
            // XGPush on any ROM other than MIUI and EMUI.
            MiPushClient.clearNotification(AppApplication.getAppContext(), 1212);
        } else if (RomUtils.check("EMUI")) {
            NotificationManager notificationManager =
                    (NotificationManager) AppApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // 6.0 及以上才能获取当前的通知
            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On EMUI the active notifications are scanned and each one
                // NotificationUtils.shouldCancel accepts is cancelled by id; below API 23 nothing
                // is cleared.
                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                for (StatusBarNotification notification : notifications) {
                    if (NotificationUtils.shouldCancel(notification)) {
                        notificationManager.cancel(notification.getId());
                    }
                }
            }
        } else {
            XGPushManager.cancelNotifaction(AppApplication.getAppContext(), 1212);
        }

        // Notifications are cleared on every call, but the message is throttled: a first call at t
        // sends, a call at t+4 s is dropped (4,000 is not above 10,000), and one at exactly t+10 s
        // is dropped too because the test is strict.
        long time = Calendar.getInstance().getTimeInMillis();
        // 10秒内只发一次
        if ((time - lastCallSyncTime) > callSyncIntervalMs) {
            lastCallSyncTime = time;
            DALDEZOCore.getMessageService().sendCallSync(message);
        }
    }

    public void release(Context mContext) {
        // 取消注册观察者
        mContext.getContentResolver().unregisterContentObserver(contactsObserver);
        mContext.getContentResolver().unregisterContentObserver(historyObserver);
        mContext.getContentResolver().unregisterContentObserver(messageObserver);
        mContext.getContentResolver().unregisterContentObserver(alarmObserver);
        mContext.getContentResolver().unregisterContentObserver(noticeObserver);
        mContext.getContentResolver().unregisterContentObserver(visitorPasswordObserver);


        // 注销SDK各种事件监听
        DALDEZOCore.removeListener(this);

        // instance is not cleared, so getInstance() afterwards returns this same object.
        DALDEZOCore.onDestroy();

    }


    /**
     * Callback for a successful (code 200) SIP registration; invoked only when registerListener is
     * set.
     */
    public interface RegisterListener {
        void onRegistered();
    }

}
