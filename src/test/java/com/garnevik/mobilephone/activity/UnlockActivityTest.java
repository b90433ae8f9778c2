/*
 * Drives the unlock screen under Robolectric after signing in through the shared test helpers, and
 * checks three paths. A tapped door number leaves as an outgoing SIP message. A manager using the
 * shortcut is turned away with a tip. An owner's shortcut, opened before the saved account has
 * registered, still ends with the door list dialog once login is reported. Each test begins with
 * signIn, so the role in force decides which branch the activity takes.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.MANAGER;
import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.find;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.sentMessages;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.startSdk;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appcore.R;
import com.daldezo.bean.sip.JHMessageState;
import com.garnevik.mobilephone.manage.AppEventManager;
import com.garnevik.mobilephone.utils.RoleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Open a door from the unlock screen: the chosen door number goes by SIP message to the current
 * role's door device, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

    @Test
    public void theChosenDoorNumberGoesToTheRolesDevice() throws Exception {
        signIn(OWNER);
        // The list is taken before the screen opens so every message the tap produces is captured,
        // and it is read inside waitFor because the message may arrive after the click returns.
        List<JHMessageState> sent = sentMessages();

        UnlockActivity unlock = open(UnlockActivity.class, new Intent());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.lLayoutNum).getVisibility());
        // The click closes the screen at once, and the message check below does not need the
        // activity to stay open.
        unlock.findViewById(R.id.table_text_2).performClick();
        assertTrue(unlock.isFinishing());

        waitFor(() -> {
            for (JHMessageState state : sent) {
                JSONObject json = JSON.parseObject(state.getContent());
                // A message counts only if all three match: it is addressed to the role's device
                // account, its JSON type is the outdoor unlock, and data.unlockNumber is 2, the
                // number of the clicked cell. Any other message in the list is skipped.
                if (RoleUtils.getDeviceAccount().equals(state.getAccount()) && "unlock-outdoor".equals(json.getString("type"))
                        && json.getJSONObject("data").getIntValue("unlockNumber") == 2) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aManagerIsSentToItsDeviceList() throws Exception {
        signIn(MANAGER);
        // This test uses the shortcut action with TYPE set to true, unlike the plain Intent of the
        // first test, which shows the number pad.
        UnlockActivity unlock = open(UnlockActivity.class, new Intent("com.garnevik.action.SHORTCUT").putExtra("TYPE", true));
        waitFor(unlock::isFinishing);
        // The manager path is checked only through the tip text read by MainActivityTest, after
        // the activity has finished.
        assertTrue(MainActivityTest.tip().startsWith("管理手机号不能快捷开锁"));
    }

    @Test
    public void theShortcutOffersTheDoorsOnceTheStartingAppHasRegistered() throws Exception {
        signIn(OWNER);
        // the app was not running: the shortcut starts it, and the saved account registers some seconds later
        startSdk();
        UnlockActivity unlock = open(UnlockActivity.class, new Intent("com.garnevik.action.SHORTCUT").putExtra("TYPE", true));
        // Advancing the main looper by 3 s lets any work the shortcut posted run before the login
        // call below reports the registration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Calling login on the activity reports the saved account's registration, and the door
        // dialog is expected only after it.
        AppEventManager.getInstance().login(unlock);
        // the doors are offered; no tap, which would hold off a next test's unlock for 3 s
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog must hold a text view with the door device's name, and finding none fails the
        // test.
        assertNotNull(find(dialog(), TextView.class, "1栋1单元门口机1"));
    }
}
