/*
 * Covers the call screen for outgoing and incoming calls. Each test starts a call, either from
 * another screen or through the Endpoint helpers. callScreen then checks the PHONESTATE extra of
 * the intent the app launched and opens the activity with that intent. historyDirection polls the
 * history content provider until the call's row appears. In these tests PHONESTATE 36 is an
 * outgoing call and 35 an incoming one, and direction 1, 2 and 3 are the answered, outgoing and
 * missed rows. setUp signs in the owner, so every call runs under that role.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.OWNER_DOOR;
import static com.garnevik.mobilephone.TestSupport.addContact;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.started;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.db.HistoryContract;
import com.garnevik.mobilephone.model.HistoryDef;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Endpoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Calls: an outgoing call (call back from the history detail) and an incoming call (delivered by
 * the SIP stand-in) open the call screen, are answered and hung up there, and are written to the
 * call history with their number and direction.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenActivityTest {

    /**
     * This is the number dialed back from the history detail, and historyDirection later finds its
     * row by this sipNum.
     */
    private static final String FRIEND = "13700137000";

    @Before
    public void setUp() throws Exception {
        signIn(OWNER);
    }

    /** The call screen the app started for a call, as the phone would show it. */
    private static VideoScreenActivity callScreen(int state) throws Exception {
        // started returns the intent the app launched for VideoScreenActivity, and opening the
        // activity with that same intent lets the screen see the extras the app set.
        Intent call = started(VideoScreenActivity.class);
        assertEquals(state, call.getIntExtra("PHONESTATE", 0));
        return open(VideoScreenActivity.class, call);
    }

    private static int historyDirection(String sipNum) throws Exception {
        // A one-element array lets the lambda passed to waitFor store the result, because captured
        // locals must be effectively final; -1 means no row has been found yet.
        int[] direction = {-1};
        waitFor(() -> {
            try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(HistoryContract.CONTENT_URI,
                    null, "sipNum = ?", new String[]{sipNum}, null)) {
                // Only the first matching row is read, and a null cursor or an empty result leaves
                // -1, so waitFor keeps polling.
                if (cursor != null && cursor.moveToFirst()) {
                    direction[0] = cursor.getInt(cursor.getColumnIndexOrThrow("direction"));
                }
            }
            return direction[0] != -1;
        });
        return direction[0];
    }

    @Test
    public void outgoingCallFromTheHistoryDetail() throws Exception {
        HistoryDef history = new HistoryDef();
        history.setSipNum(FRIEND);
        history.setDiaplsyName("王五");
        history.setTime(String.valueOf(System.currentTimeMillis()));
        history.setCallTime("0");
        // The entry is passed as the history extra, and the detail screen dials back the sipNum
        // set on it.
        HistoryDetailActivity detail = open(HistoryDetailActivity.class, new Intent().putExtra("history", history));
        detail.findViewById(R.id.dialBack).performClick();

        VideoScreenActivity call = callScreen(36);
        assertEquals(FRIEND, ((TextView) call.findViewById(R.id.sip_num_text)).getText().toString());
        assertEquals("an outgoing call cannot be answered", View.GONE, call.findViewById(R.id.layout_answer).getVisibility());

        // remoteAnswer has the far end pick up, and the calling layout turning visible shows that
        // the screen saw it.
        Endpoint.remoteAnswer();
        waitFor(() -> call.findViewById(R.id.layout_calling).getVisibility() == View.VISIBLE);
        call.findViewById(R.id.btn_hangup).performClick();
        // Hang-up finishes the screen at once, but the history row is written later, so
        // historyDirection polls for it.
        assertTrue(call.isFinishing());
        assertEquals("outgoing", 2, historyDirection(FRIEND));
    }

    @Test
    public void incomingCallFromTheDoorIsAnsweredAndEnded() throws Exception {
        // The INVITE carries an X-bindingRoom header with the door's number, and the history row
        // is then keyed by that number.
        Endpoint.deliverIncomingCall("sip:" + OWNER_DOOR + "@portal.example",
                "INVITE sip:" + OWNER + "@portal.example SIP/2.0\r\nX-bindingRoom:" + OWNER_DOOR + "\r\n\r\n");
        VideoScreenActivity call = callScreen(35);
        assertEquals(View.VISIBLE, call.findViewById(R.id.layout_answer).getVisibility());

        call.findViewById(R.id.btn_answer).performClick();
        waitFor(() -> call.findViewById(R.id.layout_calling).getVisibility() == View.VISIBLE);
        assertEquals("a door can be opened during the call", View.VISIBLE, call.findViewById(R.id.btn_unlock).getVisibility());

        Endpoint.remoteHangup();
        waitFor(call::isFinishing);
        // idle drains the main-looper work queued by the remote hang-up before the history row is
        // polled.
        idle();
        assertEquals("answered", 1, historyDirection(OWNER_DOOR));
    }

    @Test
    public void aCallerStoredWithATrailingUnderscoreIsNamedWithoutItAndRecorded() throws Exception {
        // The stored contact name ends with an underscore, and the screen is expected to show it
        // without that character.
        addContact("一号门_", OWNER_DOOR);
        Endpoint.deliverIncomingCall("sip:" + OWNER_DOOR + "@portal.example",
                "INVITE sip:" + OWNER + "@portal.example SIP/2.0\r\nX-bindingRoom:" + OWNER_DOOR + "\r\n\r\n");
        VideoScreenActivity call = callScreen(35);
        assertEquals("一号门", ((TextView) call.findViewById(R.id.display_name_text)).getText().toString());

        // Closing an incoming call that was never answered records it as missed, direction 3.
        call.findViewById(R.id.btn_close).performClick();
        assertEquals("missed", 3, historyDirection(OWNER_DOOR));
    }

    @Test
    public void theRepairFormCallsTheManagement() throws Exception {
        RepairActivity repair = open(RepairActivity.class, new Intent());
        repair.findViewById(R.id.call_phone).performClick();
        VideoScreenActivity call = callScreen(36);
        // The management number is built from the current role's community code followed by
        // 00000001.
        assertEquals(DALDEZOCore.getUserService().getCurrentRole().getCommCode() + "00000001",
                ((TextView) call.findViewById(R.id.sip_num_text)).getText().toString());
        call.findViewById(R.id.btn_close).performClick();
        assertTrue(call.isFinishing());
    }
}
