/*
 * Three tests cover the visitor-password screen: the time check, creating, sharing and deleting a
 * password, cleanup of stored passwords when the screen opens, and a refusal from the server.
 * Times are entered by writing picked(...) text straight into the start and end fields, the same
 * text the date picker would write. Requests go to the server asynchronously, so list sizes and
 * toasts are polled with waitFor. Stored rows are checked through VisitorPassWordDao, either by
 * reopening the screen or by inserting rows before it opens.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.api.db.JHSQLiteHelper;
import com.garnevik.mobilephone.db.dao.VisitorPassWordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Visitor passwords: an end before the start is refused; a valid time range gets a password from
 * visitorAuthorization, which is stored and listed; a refusal is shown with the request status.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteVisitorActvityTest {

    /** The text the date picker writes for a time, "yyyy-MM-dd HH:mm". */
    private static String picked(long millis) {
        // The pattern has minute resolution, so two times within the same minute format the same;
        // 3600000L ms, as used by the tests, is one hour.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    @Test
    public void aPasswordIsCreatedForAValidTimeRange() throws Exception {
        signIn(OWNER);
        InviteVisitorActvity screen = open(InviteVisitorActvity.class, new Intent());
        TextView start = screen.findViewById(R.id.setting_visitor_time_start);
        TextView end = screen.findViewById(R.id.setting_visitor_time_end);
        long now = System.currentTimeMillis();

        // The start is one hour ahead and the end is now, so the end precedes the start and the
        // first click must be refused with the toast below.
        start.setText(picked(now + 3600000L));
        end.setText(picked(now));
        screen.findViewById(R.id.mbtn_visitor__creat_password).performClick();
        assertEquals("结束时间必须晚于起始时间！！!", ShadowToast.getTextOfLatestToast());

        ListView list = screen.findViewById(R.id.password_listview);
        ListAdapter before = list.getAdapter();
        // Before any password is stored the list may have no adapter, which counts as zero rows.
        int stored = before == null ? 0 : before.getCount();
        // The end moves to two hours ahead, giving a valid one-hour range that starts one hour
        // from now.
        end.setText(picked(now + 2 * 3600000L));
        screen.findViewById(R.id.mbtn_visitor__creat_password).performClick();
        // The row appears only after the server replies, so the test waits for exactly one more
        // row than before.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == stored + 1);

        // share hands the newest password to Android's share sheet
        screen.findViewById(R.id.mbtn_share_key).performClick();
        // The started activity is the chooser, and the actual send intent rides inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must contain the new password's end time.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(picked(now + 2 * 3600000L)));

        // the row's swipe menu deletes it, from the store too
        ((ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getChildAt(0).performClick();
        assertEquals(stored, list.getAdapter().getCount());
        // A fresh screen reloads from storage, which shows whether the delete reached the store
        // and not only the adapter.
        ListView reopened = open(InviteVisitorActvity.class, new Intent()).findViewById(R.id.password_listview);
        // The reload runs in the background; the sleep gives it time, and idle then delivers its
        // result to the main thread.
        Thread.sleep(300);
        idle();
        assertEquals(stored, reopened.getAdapter() == null ? 0 : reopened.getAdapter().getCount());
    }

    @Test
    public void anExpiredPasswordIsRemovedOnOpeningAndOneWithALeadingZeroIsDeleted() throws Exception {
        signIn(OWNER);
        long now = System.currentTimeMillis();
        // stored for the account as a new password is stored: one expired, one valid with a leading zero
        ContentValues password = new ContentValues();
        password.put("account", OWNER);
        password.put("password", "654321");
        password.put("starttime", picked(now - 2 * 3600000L));
        password.put("endtime", picked(now - 3600000L));
        VisitorPassWordDao.instance().insertByValues(password);
        // This password keeps its leading zero, and the delete below must remove this row as it
        // was stored.
        password.put("password", "012345");
        password.put("endtime", picked(now + 3600000L));
        VisitorPassWordDao.instance().insertByValues(password);

        InviteVisitorActvity screen = open(InviteVisitorActvity.class, new Intent());
        // Opening the screen drops the expired row and leaves only the valid one.
        assertEquals(1, VisitorPassWordDao.instance().LoadVisitor(screen).size());
        ListView list = screen.findViewById(R.id.password_listview);
        ((ViewGroup) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getChildAt(0).performClick();
        assertTrue(VisitorPassWordDao.instance().LoadVisitor(screen).isEmpty());
    }

    @Test
    public void aRefusalIsShownWithTheRequestStatus() throws Exception {
        signIn(OWNER);
        // the current role names a room the server does not grant to this account
        JHSQLiteHelper.instance().getSqLiteOpenHelper().getWritableDatabase().execSQL(
                "UPDATE role SET binding_room = ? WHERE is_default_role = 1", new Object[]{"100101010102"});
        InviteVisitorActvity screen = open(InviteVisitorActvity.class, new Intent());
        long now = System.currentTimeMillis();
        ((TextView) screen.findViewById(R.id.setting_visitor_time_start)).setText(picked(now + 3600000L));
        ((TextView) screen.findViewById(R.id.setting_visitor_time_end)).setText(picked(now + 2 * 3600000L));
        screen.findViewById(R.id.mbtn_visitor__creat_password).performClick();
        // The toast must be the netnouse string followed directly by the server's refusal reason.
        String expected = screen.getString(R.string.netnouse) + "您没有该房间的权限";
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
