/*
 * Drives the JhServer service through Robolectric after storing a saved account and password with
 * SharedPreUtils. setUp creates the service, records every SIP registration state code, starts it
 * and waits for code 200 and a current role, so each test begins registered. The tests cover a
 * second start that fetches and notifies notices, a connectivity broadcast that registers again,
 * and an outgoing call whose end is written to HistoryDao.
 */
package com.garnevik.mobilephone.manage;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.PASSWORD;
import static com.garnevik.mobilephone.TestSupport.freshProcess;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.VideoScreenActivity;
import com.garnevik.mobilephone.db.dao.HistoryDao;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.model.HistoryDef;
import com.garnevik.mobilephone.receiver.NetworkReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JhServerTest {

    private Application app;
    /**
     * The registration listener writes this list while the test's waits read it, so it is a
     * synchronized list.
     */
    private final List<Integer> registrations = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Kept so a test can send the service another start command after setUp has started it once.
     */
    private ServiceController<JhServer> service;

    @Before
    public void setUp() throws Exception {
        freshProcess();
        app = RuntimeEnvironment.getApplication();
        // 上次登录保存的账号
        SharedPreUtils.put(app, "KEY_USER_ACCOUNT", OWNER);
        SharedPreUtils.put(app, "KEY_USER_PASSWORD", PASSWORD);
        service = Robolectric.buildService(JhServer.class).create();
        // The listener is added before the first start command so the first registration's code is
        // not missed.
        DALDEZOCore.addListener((DALDEZOListener.RegistrStateChangedListener) (code, text) -> registrations.add(code));
        // Start id 1 here; the notice test sends a second start with id 2.
        service.startCommand(0, 1);
        // Both conditions are needed: code 200 alone can arrive before the user's role has been
        // synced.
        waitFor(() -> registrations.contains(200) && DALDEZOCore.getUserService().getCurrentRole() != null);
    }

    @Test
    public void aNewStartFetchesTheNoticesStoresThemAndNotifies() throws Exception {
        // 启动页再次启动服务：重新登录，角色已同步，注册成功后请求通知
        service.startCommand(0, 2);
        // The notices must be stored in NoticeDao before the notification check, which waits again
        // because posting can come later.
        waitFor(() -> NoticeDao.instance().isExist(app, "N1001001") && NoticeDao.instance().isExist(app, "N1001002"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notices are posted under notification id 1002, and the title and text are read from that
        // one notification.
        waitFor(() -> shadowOf(manager).getNotification(1002) != null);
        Notification notification = shadowOf(manager).getNotification(1002);
        assertEquals("消防演练", shadowOf(notification).getContentTitle().toString());
        assertEquals("下周三下午3点在中心广场进行消防演练。", shadowOf(notification).getContentText().toString());
    }

    @Test
    public void aNetworkChangeLogsInAgain() throws Exception {
        // The size is taken first so the wait below only passes on a registration that comes after
        // the broadcast.
        int before = registrations.size();
        new NetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> registrations.size() > before);
        // The newest recorded code must be 200, not just any code.
        assertEquals(Integer.valueOf(200), registrations.get(registrations.size() - 1));
    }

    @Test
    public void aCallThatEndsIsWrittenToTheHistoryWithItsNumber() throws Exception {
        DALDEZOCore.getCallService().makeCall("100100000001", "管理中心");
        // 呼出时打开通话界面，带上对方账号
        final Intent[] screen = new Intent[1];
        // getNextStartedActivity returns each launch once, so the intent is kept in the array cell
        // in the same call that tests it.
        waitFor(() -> (screen[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VideoScreenActivity.class.getName(), screen[0].getComponent().getClassName());
        assertEquals("100100000001", screen[0].getStringExtra("SIP_NUM"));
        DALDEZOCore.getCallService().hangup();
        // The history record is written after hangup, so the wait needs a non-null and non-empty
        // list.
        waitFor(() -> HistoryDao.getSingleton().getHistory() != null && !HistoryDao.getSingleton().getHistory().isEmpty());
        HistoryDef record = HistoryDao.getSingleton().getHistory().get(0);
        assertEquals("100100000001", record.getSipNum());
        // 2 呼出
        assertEquals(2, record.getDirection());
        assertNotNull(record.getTime());
        // The time is stored as a string and must parse to a positive number.
        assertTrue(Long.parseLong(record.getTime()) > 0);
    }
}
