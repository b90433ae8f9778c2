/*
 * Tests the security alarm screen against a scripted indoor device. The screen's SIP commands are
 * seen in the list from sentMessages, and the test answers with deviceSends, wrapping a
 * SecurityAlarm in a BaseJson. Every step waits until the command has been sent before answering,
 * so the reply always follows the request it belongs to. Two further tests check the ten-second
 * query timeout, and check that stored alarms are listed one per row and cleared.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.deviceSends;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.sent;
import static com.garnevik.mobilephone.TestSupport.sentMessages;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessageState;
import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.model.SecurityAlarm;
import com.garnevik.mobilephone.utils.RoleUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/**
 * Security alarm: the screen queries, arms and disarms the indoor device by SIP message; the test
 * plays the device and answers with alarm messages.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

    /**
     * The messages the app sends by SIP, polled by sentCommand; the waits rely on it also showing
     * messages sent after setUp.
     */
    private List<JHMessageState> sent;

    @Before
    public void setUp() throws Exception {
        signIn(OWNER);
        sent = sentMessages();
    }

    /** The device's answer to a command, as the indoor device sends it. */
    private static void deviceAnswers(String cmdType, int state) {
        // The alarm goes to the current room, with 0 and "alarm" as BaseJson's other fields; by
        // the label checks below, state -1 answers a query as disarmed and 1 confirms an arm or
        // disarm command.
        String reply = JSON.toJSONString(new BaseJson(new SecurityAlarm(state, cmdType, RoleUtils.getRoomNumber()), 0, "alarm"));
        deviceSends(RoleUtils.getDeviceAccount(), reply);
    }

    private boolean sentCommand(String cmdType) {
        return sent(sent, RoleUtils.getDeviceAccount(), cmdType);
    }

    @Test
    public void queryArmAndDisarmFollowTheDevicesReplies() throws Exception {
        AlarmActivity screen = open(AlarmActivity.class, new Intent());
        TextView state = screen.findViewById(R.id.alarm_state_text);
        // The screen sends its query by itself on opening; waiting for it first keeps the reply
        // from being injected before the query exists.
        waitFor(() -> sentCommand("CMD_QUERY_ALARM"));

        deviceAnswers("CMD_QUERY_ALARM", -1);
        waitFor(() -> "已撤防".equals(state.getText().toString()));

        screen.findViewById(R.id.btn_protection).performClick();
        waitFor(() -> sentCommand("CMD_PROTECTION"));
        deviceAnswers("CMD_PROTECTION", 1);
        waitFor(() -> "已布防".equals(state.getText().toString()));

        screen.findViewById(R.id.btn_removal).performClick();
        // The disarm command's type is COM_REMOVAL, and the reply must carry that same type.
        waitFor(() -> sentCommand("COM_REMOVAL"));
        deviceAnswers("COM_REMOVAL", 1);
        waitFor(() -> "已撤防".equals(state.getText().toString()));
    }

    @Test
    public void noReplyInTenSecondsShowsTheQueryFailed() throws Exception {
        AlarmActivity screen = open(AlarmActivity.class, new Intent());
        waitFor(() -> sentCommand("CMD_QUERY_ALARM"));
        // Advancing the main looper's clock by ten seconds with no reply lets the screen's timeout
        // run; idle then runs anything it posts before the label is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        idle();
        assertEquals("查询安防状态失败", ((TextView) screen.findViewById(R.id.alarm_state_text)).getText().toString());
    }

    @Test
    public void twoAlarmsStoredTogetherAreListedOnceEachAndCleared() throws Exception {
        ContentValues values = new ContentValues();
        values.put("alarmType", 3);
        values.put("sipNum", RoleUtils.getDeviceAccount());
        values.put("time", System.currentTimeMillis());
        values.put("readState", 2);
        // Inserting the same values twice gives two rows, which the screen must list as two
        // entries.
        AlarmDao.getSingleton().insertByAlarm(values);
        AlarmDao.getSingleton().insertByAlarm(values);
        // The screen is opened only once getAlarm returns rows, so it cannot load before they are
        // visible.
        waitFor(() -> AlarmDao.getSingleton().getAlarm() != null && !AlarmDao.getSingleton().getAlarm().isEmpty());

        AlarmActivity screen = open(AlarmActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.alarm_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // After the count reaches two, the sleep and idle let any late load finish, so the exact
        // check would catch a row listed twice.
        Thread.sleep(500);
        idle();
        assertEquals(2, list.getAdapter().getCount());
        screen.findViewById(R.id.right_button).performClick();
        // Clearing happens only after the confirm dialog's 确定 button, which must empty the list.
        clickInDialog("确定");
        assertEquals(0, list.getAdapter().getCount());
    }
}
