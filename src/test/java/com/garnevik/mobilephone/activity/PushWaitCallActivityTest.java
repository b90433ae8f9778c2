/*
 * Two tests open the waiting-call screen from a call link carrying the room and the door number,
 * as a push would. The first checks that a call-sync message goes to the door and that an incoming
 * call from the door closes the screen. The second runs with a system property set at the Android
 * level and checks that the screen clears the push notification. Both let the main looper run one
 * second of delayed work, then poll with waitFor.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.OWNER_DOOR;
import static com.garnevik.mobilephone.TestSupport.OWNER_ROOM;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.sent;
import static com.garnevik.mobilephone.TestSupport.sentMessages;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.daldezo.bean.sip.JHMessageState;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Endpoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;
import java.util.List;

/**
 * A call announced by push (here by its link): once registered the screen asks the door device to
 * call again (call sync), and closes when the door's call comes in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushWaitCallActivityTest {

    @Test
    public void theDoorIsAskedToCallAgainAndTheScreenClosesOnTheCall() throws Exception {
        signIn(OWNER);
        // This is the list of outgoing messages the test inspects below.
        List<JHMessageState> sent = sentMessages();

        PushWaitCallActivity screen = open(PushWaitCallActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("jhws://call?room=" + OWNER_ROOM + "&outdoorNum=" + OWNER_DOOR)));
        // Advances the main looper's clock by one second, so delayed messages posted by the screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits until the recorded outgoing messages include one addressed to the door.
        waitFor(() -> sent(sent, OWNER_DOOR, ""));

        // An INVITE from the door arrives, addressed to the owner, with the X-bindingRoom header
        // carrying the door number.
        Endpoint.deliverIncomingCall("sip:" + OWNER_DOOR + "@portal.example",
                "INVITE sip:" + OWNER + "@portal.example SIP/2.0\r\nX-bindingRoom:" + OWNER_DOOR + "\r\n\r\n");
        waitFor(screen::isFinishing);
    }

    @Test
    public void onAXiaomiPhoneTheMiPushCallNotificationIsCleared() throws Exception {
        // The property is set before signIn because the ROM is read again during sign-in.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V14");
        // the new process reads the ROM again
        signIn(OWNER);
        // Clearing the recorded ids first means only this test's clearing is seen.
        MiPushClient.CLEARED.clear();
        open(PushWaitCallActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("jhws://call?room=" + OWNER_ROOM + "&outdoorNum=" + OWNER_DOOR)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits until the push client has recorded clearing notification id 1212.
        waitFor(() -> MiPushClient.CLEARED.contains(1212));
    }
}
