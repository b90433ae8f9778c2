/*
 * Delivers push messages as broadcasts with action XGPushBaseReceiver.ACTION_PUSH_MESSAGE,
 * carrying custom_content and content extras, then checks what the app stores, notifies or opens.
 * setUp creates a random family account, registers it and has the owner authorise it through the
 * app's own HTTP client, then logs in and waits for a role. The tests cover alarms, notices, call
 * pushes with their wake lock, removal of the owner link and repair updates. Notification id 1001
 * is used for alarms and 1002 for notices and repairs.
 */
package com.garnevik.mobilephone.receiver;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.OWNER_ROOM;
import static com.garnevik.mobilephone.TestSupport.PASSWORD;
import static com.garnevik.mobilephone.TestSupport.freshProcess;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.daldezo.api.security.MD5;
import com.daldezo.bean.JHSettingInfo;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.AlarmActivity;
import com.garnevik.mobilephone.activity.NoticeActivity;
import com.garnevik.mobilephone.activity.PushWaitCallActivity;
import com.garnevik.mobilephone.activity.RepairListActivity;
import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.db.dao.RepairDao;
import com.garnevik.mobilephone.manage.AppEventManager;
import com.garnevik.mobilephone.utils.RoleUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Random;

/**
 * Pushes reach the app as the push service delivers them: a broadcast to the receiver the manifest
 * declares. The phone is signed in as a new family member the owner has just authorised, so no
 * notice has been fetched for it yet.
 */
@RunWith(RobolectricTestRunner.class)
public class XGPushMsgReceiverTest {

    private Application app;
    private NotificationManager notifications;
    /**
     * The random account made in setUp, also used when the owner link is removed.
     */
    private String family;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Prefix 137 plus eight zero-padded digits; nextInt(100000000) gives 0 to 99999999, so 42
        // becomes 13700000042. Each run therefore registers an account that does not exist yet.
        family = String.format("137%08d", new Random().nextInt(100000000));
        // The credentials are saved before AppEventManager is initialised and logs in, so the
        // login uses this account.
        SharedPreUtils.put(app, "KEY_USER_ACCOUNT", family);
        SharedPreUtils.put(app, "KEY_USER_PASSWORD", PASSWORD);
        AppEventManager.getInstance().init(app);

        // 家属注册了账号，业主授权给他
        HttpParams account = new HttpParams();
        account.put("username", family);
        // The password is sent as an MD5 digest of the account, a fixed middle part and the plain
        // password, joined with colons.
        account.put("password", MD5.md5(family + ":portal.example:" + PASSWORD));
        // Each platform call must answer ret_code 1 before the scene goes on; a failure reply
        // carries its own code instead.
        assertEquals(1, post("api/v2/appUser/anon/registerAccount", account).getRet_code());
        HttpParams params = new HttpParams();
        params.put("ownerMob", OWNER);
        params.put("authorizePhone", family);
        params.put("authorizeName", "家属");
        params.put("commCode", "1001");
        params.put("areaCode", "01");
        params.put("buildingCode", "01");
        params.put("roomCode", "0101");
        assertEquals(1, post("api/v2/appUser/authorizeOwner", params).getRet_code());

        // Login happens only after the authorisation, so the role sync already sees the owner's
        // room.
        AppEventManager.getInstance().login(app);
        waitFor(() -> DALDEZOCore.getUserService().getCurrentRole() != null);
    }

    @Test
    public void anAlarmIsStoredAndNotified() throws Exception {
        push(null, "{\"type\":\"alert\",\"data\":{\"sipNum\":\"sip:100101010101@voice.example\",\"alarmType\":2}}");
        waitFor(() -> !AlarmDao.getSingleton().getAlarm().isEmpty());
        // The pushed sipNum carries a scheme prefix and a domain; the stored number is only the
        // digits between them.
        assertEquals("100101010101", AlarmDao.getSingleton().getAlarm().get(0).getSipNum());
        assertEquals(2, AlarmDao.getSingleton().getAlarm().get(0).getAlarmType());
        assertEquals(1, AlarmDao.getSingleton().getUnreadAlarmCount());
        // 报警页面打开时取消的是 1001
        Notification notification = shadowOf(notifications).getNotification(1001);
        assertNotNull(notification);
        assertEquals("煤气报警", shadowOf(notification).getContentText().toString());

        // a notice comes after: each notification still opens its own screen
        push("{\"module\":\"notice\"}", "{\"title\":\"社区通知\"}");
        waitFor(() -> shadowOf(notifications).getNotification(1002) != null);
        assertEquals(AlarmActivity.class.getName(), screenOf(1001));
        assertEquals(NoticeActivity.class.getName(), screenOf(1002));
    }

    @Test
    public void anInfraredAlarmIsNotifiedAsTheAlarmListNamesIt() throws Exception {
        // A different alarmType gives a different notification text under the same id 1001.
        push(null, "{\"type\":\"alert\",\"data\":{\"sipNum\":\"sip:100101010101@voice.example\",\"alarmType\":5}}");
        waitFor(() -> shadowOf(notifications).getNotification(1001) != null);
        assertEquals("红外报警", shadowOf(shadowOf(notifications).getNotification(1001)).getContentText().toString());
    }

    @Test
    public void aCallPushOpensTheWaitScreen() throws Exception {
        // The call push names the room and the calling account; the account must reach the wait
        // screen inside its callContent extra.
        push("{\"module\":\"call\"}", "{\"room\":\"" + OWNER_ROOM + "\",\"data\":\"100101010001\",\"type\":\"call\"}");
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(PushWaitCallActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(started[0].getStringExtra("callContent").contains("100101010001"));

        // the screen is kept awake for the call, and let sleep again 40 s later
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Advancing the main looper by 40 seconds runs the delayed release of the wake lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The screen a tap on the notification opens. */
    private String screenOf(int id) {
        // Reads the intent saved inside the notification's PendingIntent through its shadow and
        // returns the class it targets.
        return shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void modifyOwnerSyncsTheAccount() throws Exception {
        // 业主在平台上移除了这位家属
        HttpParams params = new HttpParams();
        params.put("roomInfoNum", OWNER_ROOM);
        params.put("ownerMob", family);
        // The owner link is removed on the platform first, so the sync started by the push finds
        // no role left.
        assertEquals(1, post("api/v2/appUser/removeOwner", params).getRet_code());

        // The data is empty; the push only triggers the account sync.
        push(null, "{\"type\":\"modify_owner\",\"data\":\"\"}");
        waitFor(() -> DALDEZOCore.getUserService().getAllRole().isEmpty());
    }

    @Test
    public void noticeAndRepairModulesAreFetchedAndStored() throws Exception {
        push("{\"module\":\"notice\"}", "{\"title\":\"社区通知\"}");
        waitFor(() -> NoticeDao.instance().isExist(app, "N1001001") && NoticeDao.instance().isExist(app, "N1001002"));

        HttpParams params = new HttpParams();
        // The owner code belongs to the family account that setUp logged in.
        params.put("ownerCode", RoleUtils.getOwnerCode());
        params.put("commCode", "1001");
        params.put("content", "单元门禁打不开");
        params.put("detailedAddr", "1栋1单元");
        params.put("type", "1");
        // putRepair answers with the new repair's id in data, which is read back to check what the
        // app stored.
        final int repairId = Integer.parseInt(post("api/v2/repair/putRepair", params).getData().toString());

        // The repair push carries no data; the app fetches the repairs itself.
        push(null, "{\"type\":\"repair\",\"data\":\"\"}");
        waitFor(() -> RepairDao.getInstance().isExist(app, repairId));
        // 报修进度通知，内容为最新一条报修
        waitFor(() -> "单元门禁打不开".equals(String.valueOf(shadowOf(shadowOf(notifications).getNotification(1002)).getContentText())));
        assertEquals("您的报修有进度更新", shadowOf(shadowOf(notifications).getNotification(1002)).getContentTitle().toString());
        assertEquals(RepairListActivity.class.getName(), screenOf(1002));
    }

    private void push(String customContent, String content) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
        intent.setPackage(app.getPackageName());
        // custom_content may be null, as the alert and repair pushes send.
        intent.putExtra("custom_content", customContent);
        intent.putExtra("content", content);
        app.sendBroadcast(intent);
    }

    /** The platform's side of the scene, through the app's own HTTP client. */
    private static BaseJson post(String path, HttpParams params) throws Exception {
        final String[] reply = new String[1];
        OkHttpUtils.post(JHSettingInfo.instance().getWebServer() + path, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure is turned into a reply with ret_code set to the failure code, so the
                // callers' assertions report it.
                reply[0] = "{\"ret_code\":" + code + ",\"data\":\"" + msg + "\"}";
            }
        });
        waitFor(() -> reply[0] != null);
        // The reply itself is the assertion message, so a non-JSON answer shows up in the failure.
        assertTrue(reply[0], reply[0].startsWith("{"));
        return new BaseJson(reply[0]);
    }
}
