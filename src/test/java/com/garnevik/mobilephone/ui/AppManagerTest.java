/*
 * Builds two screens, destroys one without finishing it, then clears AppManager's stack. Only the
 * screen still registered gets finished, which shows both registration on create and removal on
 * destroy.
 */
package com.garnevik.mobilephone.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnevik.mobilephone.activity.MessageNotificationActivity;
import com.garnevik.mobilephone.activity.MoreSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The base screens register with the activity stack when created and leave it when destroyed;
 * clearing the stack (as MainActivity does when it closes) finishes the screens still on it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void clearFinishesTheScreensStillOnTheStack() {
        ActivityController<MoreSettingActivity> more = Robolectric.buildActivity(MoreSettingActivity.class).setup();
        ActivityController<MessageNotificationActivity> notification =
                Robolectric.buildActivity(MessageNotificationActivity.class).setup();
        // Destroyed without finishing: it must have left the stack, so clear() does not finish it.
        more.pause().stop().destroy();

        AppManager.getInstance().clear();

        // The screen left on the stack is finished by clear().
        assertTrue(notification.get().isFinishing());
        // The destroyed screen was not finished, so it had left the stack before clear() ran.
        assertFalse(more.get().isFinishing());
    }
}
