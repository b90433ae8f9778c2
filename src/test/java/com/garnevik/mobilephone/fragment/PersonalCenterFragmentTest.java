/*
 * Checks the personal centre tab: after a login the tab shows the account's nickname, community
 * and online state and passes the nickname to the account screen; with no account, its entries
 * lead to the login screen. The first test shows the tab before logging in, so the fragment itself
 * has to pick up the new account.
 */
package com.garnevik.mobilephone.fragment;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.logIn;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.showTab;
import static com.garnevik.mobilephone.TestSupport.startSdk;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.activity.AccountInfoActivity;
import com.garnevik.mobilephone.activity.LoginAcyivity;
import com.garnevik.mobilephone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The personal centre tab: the signed-in account's nickname and community, the account screen
 * opened with them, and the login asked for when no one is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest {

    @Test
    public void theAccountAndCommunityAreShownAndHandedToTheAccountScreen() throws Exception {
        startSdk();
        // The controller is kept so the activity can be paused and resumed below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The tab is shown before the login, so its name must update without reopening the tab.
        View personal = showTab(main, R.id.btn_history, PersonalCenterFragment.class).getView();
        logIn(OWNER);
        TextView name = personal.findViewById(R.id.user_name);
        // The nickname appears once the login completes in the background.
        waitFor(() -> "张业主".equals(name.getText().toString()));
        // back from the login screen
        controller.pause().resume();
        // After the resume, the community name and the online status are shown.
        assertEquals("演示花园", ((TextView) personal.findViewById(R.id.village_name_text)).getText().toString());
        assertEquals("在线", ((TextView) personal.findViewById(R.id.left_textview)).getText().toString());

        personal.findViewById(R.id.setting_village_message).performClick();
        Intent account = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), account.getComponent().getClassName());
        // The nickname shown in the tab is passed on as the "nickName" extra.
        assertEquals("张业主", account.getStringExtra("nickName"));
    }

    @Test
    public void withoutAnAccountTheEntriesAskToLogIn() throws Exception {
        startSdk();
        MainActivity main = open(MainActivity.class, new Intent());
        View personal = showTab(main, R.id.btn_history, PersonalCenterFragment.class).getView();

        // With no account, a tap on the photo entry starts the login screen instead.
        personal.findViewById(R.id.setting_photo).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginAcyivity.class.getName(), next.getComponent().getClassName());
    }
}
