package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.activity.ScreensTestSupport.OWNER;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.OWNER_DOOR;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.OWNER_ROOM;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.open;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.signIn;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Endpoint;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A call announced by push (here by its link): once registered the screen asks the door device to
 * call again (call sync), and closes when the door's call comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushWaitCallActivityTest {

    @Test
    public void theDoorIsAskedToCallAgainAndTheScreenClosesOnTheCall() throws Exception {
        signIn(OWNER);
        List<JHMessageState> sent = new CopyOnWriteArrayList<>();
        DALDEZOCore.addListener((DALDEZOListener.MessageStateListener) sent::add);

        PushWaitCallActivity screen = open(PushWaitCallActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("jhws://call?room=" + OWNER_ROOM + "&outdoorNum=" + OWNER_DOOR)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> {
            for (JHMessageState state : sent) {
                if (OWNER_DOOR.equals(state.getAccount())) {
                    return true;
                }
            }
            return false;
        });

        Endpoint.deliverIncomingCall("sip:" + OWNER_DOOR + "@portal.example",
                "INVITE sip:" + OWNER + "@portal.example SIP/2.0\r\nX-bindingRoom:" + OWNER_DOOR + "\r\n\r\n");
        waitFor(screen::isFinishing);
    }
}
