/*
 * Drives the dial pad tab of MainActivity under Robolectric for a signed-in owner: keys are
 * pressed by view id, and the tests check the T9 result list, the call history list and the
 * activities started. Each test seeds contacts and history rows through the content resolver and
 * TestSupport, opens the tab, and then polls background loads with waitFor while idle drains the
 * main looper. Calls are ended with the call service's hangup, and each end adds one history row,
 * which the tests count. The test-mode test also switches to the personal centre tab to read the
 * advanced settings entry.
 */
package com.garnevik.mobilephone.fragment;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.addContact;
import static com.garnevik.mobilephone.TestSupport.freshProcess;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.showTab;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.started;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.appcore.R;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.HistoryDetailActivity;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.activity.VideoScreenActivity;
import com.garnevik.mobilephone.db.HistoryContract;
import com.garnevik.mobilephone.model.HistoryDef;
import com.garnevik.mobilephone.model.MessageDef;
import com.tellenor.yt.dial.helper.ContactRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The dial pad tab: T9 search over the contacts and a call to the contact tapped, refused outdoor
 * numbers, and the test-mode codes that show or hide the advanced settings entry.
 */
@RunWith(RobolectricTestRunner.class)
public class DialPlateFragmentTest {

    /**
     * The Robolectric application; its content resolver receives the seeded history rows and its
     * shadow records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Key ids in the same order as the string "0123456789*#", so a character's index in that
     * string selects its key: '7' is index 7, '*' is 10 and '#' is 11.
     */
    private static final int[] KEYS = {R.id.dialpad_key_0, R.id.dialpad_key_1, R.id.dialpad_key_2, R.id.dialpad_key_3,
            R.id.dialpad_key_4, R.id.dialpad_key_5, R.id.dialpad_key_6, R.id.dialpad_key_7, R.id.dialpad_key_8,
            R.id.dialpad_key_9, R.id.dialpad_key_star, R.id.dialpad_key_pound};

    /**
     * Clicks one key per character and then drains the main looper once, so every digit has been
     * handled before the caller reads a view. A character outside "0123456789*#" gives index -1
     * and throws ArrayIndexOutOfBoundsException.
     */
    private static void press(View dialPlate, String keys) {
        for (char key : keys.toCharArray()) {
            dialPlate.findViewById(KEYS["0123456789*#".indexOf(key)]).performClick();
        }
        idle();
    }

    /** A call of the history, stored as the call's end stores it. */
    private void addHistory(String number, String name, int direction) {
        ContentValues history = new ContentValues();
        history.put(HistoryContract.sipNum, number);
        // With a null name the display name column is left out entirely, so the row has no name
        // and must be matched to a contact when the history loads.
        if (name != null) {
            history.put(HistoryContract.diaplsyName, name);
        }
        history.put(HistoryContract.direction, direction);
        // The time is stored as a string of epoch milliseconds, the same form HistoryDef.setTime
        // takes.
        history.put(HistoryContract.time, String.valueOf(System.currentTimeMillis()));
        app.getContentResolver().insert(HistoryContract.CONTENT_URI, history);
    }

    @Test
    public void tappingASearchResultCallsThatContactByItsNameAndNotTheNextNumberDialled() throws Exception {
        freshProcess();
        addContact("张三", "13600136000");
        // This seeded row and the two calls made below are the only history entries, so the list
        // count goes 1, then 2, then 3.
        addHistory("13700137000", "王五", 2);
        signIn(OWNER);

        MainActivity main = open(MainActivity.class, new Intent());
        View dialPlate = showTab(main, R.id.btn_dial_plate, DialPlateFragment.class).getView();
        ListView historyList = dialPlate.findViewById(R.id.history_listview);
        // Waits until the seeded row is listed, so the counts awaited after each hangup start from
        // 1.
        waitFor(() -> historyList.getAdapter() != null && historyList.getAdapter().getCount() > 0);
        // the contacts are indexed for T9 in the background (the first time takes a while)
        waitFor(() -> !ContactRepository.getInstance().isEmpty());

        // "1360" is a prefix of 13600136000 and not of 13700137000, so exactly one contact matches
        // and the result layout is shown.
        press(dialPlate, "1360");
        ListView results = dialPlate.findViewById(R.id.contacts_list_view);
        assertEquals(View.VISIBLE, dialPlate.findViewById(R.id.contacts_operation_layout).getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        // Tapping result 0 starts the call to that contact, whose name travels as the DISPLAY_NAME
        // extra.
        results.performItemClick(null, 0, 0);

        assertEquals("张三", started(VideoScreenActivity.class).getStringExtra("DISPLAY_NAME"));
        // Ending the call writes its history row, which raises the list from 1 to 2.
        DALDEZOCore.getCallService().hangup();
        waitFor(() -> historyList.getAdapter().getCount() == 2);

        // a number with no contact, dialled next, is named as a phone, not by the former call's name
        dialPlate.findViewById(R.id.dialpad_delete).performLongClick();
        press(dialPlate, "13755550123");
        dialPlate.findViewById(R.id.dialpad_call).performClick();
        // The name of the previous call must not carry over to a number with no contact.
        assertNotEquals("张三", started(VideoScreenActivity.class).getStringExtra("DISPLAY_NAME"));
        DALDEZOCore.getCallService().hangup();
        waitFor(() -> historyList.getAdapter().getCount() == 3);
        // The newest call is at position 0, so this reads the row of the call just made.
        assertEquals("手机", ((HistoryDef) historyList.getAdapter().getItem(0)).getDiaplsyName());
    }

    @Test
    public void theHistoryDetailNamesAnOutgoingCallACallAndAMissedOneMissed() {
        // Direction 2 must show as a call and direction 3 as missed.
        for (int direction : new int[]{2, 3}) {
            HistoryDef history = new HistoryDef();
            history.setSipNum("13700137000");
            history.setDirection(direction);
            history.setTime(String.valueOf(System.currentTimeMillis()));
            history.setCallTime("0");
            // The HistoryDef travels as the serializable "history" extra, as the history list
            // hands it on.
            HistoryDetailActivity detail = open(HistoryDetailActivity.class, new Intent().putExtra("history", history));
            assertEquals(direction == 2 ? "呼叫" : "未接", ((TextView) detail.findViewById(R.id.callDirection)).getText().toString());
        }
    }

    @Test
    public void aCallStoredWithAContactIsListedOnce() throws Exception {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        View dialPlate = showTab(main, R.id.btn_dial_plate, DialPlateFragment.class).getView();

        // the history and the contacts observers both load the history again, at once
        addHistory("13700137000", null, 2);
        addContact("王五", "13700137000");
        ListView historyList = dialPlate.findViewById(R.id.history_listview);
        waitFor(() -> historyList.getAdapter() != null && historyList.getAdapter().getCount() > 0);
        // The sleep lets both overlapping reloads finish, and idle then delivers their results, so
        // a second copy of the row would show in the count.
        Thread.sleep(500);
        idle();
        assertEquals(1, historyList.getAdapter().getCount());
    }

    @Test
    public void aHistoryRowOpensItsDetailWhichAddsAndChatsAndIsDeleted() throws Exception {
        freshProcess();
        // freshProcess leaves only these two rows, so the list is expected to hold exactly 2.
        addHistory("13700137000", null, 1);
        addHistory("13700137001", null, 1);
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        ListView historyList = showTab(main, R.id.btn_dial_plate, DialPlateFragment.class)
                .getView().findViewById(R.id.history_listview);
        waitFor(() -> historyList.getAdapter() != null && historyList.getAdapter().getCount() == 2);

        // the row's swipe menu: details, then delete
        ViewGroup menu = (ViewGroup) ((ViewGroup) historyList.getAdapter().getView(0, null, historyList)).getChildAt(1);
        menu.getChildAt(0).performClick();
        // Robolectric only records the intent, so the detail screen is built from it by hand with
        // the same extras.
        Intent toDetail = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        HistoryDetailActivity detail = Robolectric.buildActivity(HistoryDetailActivity.class, toDetail).setup().get();
        // The number is read from the extra, so the checks hold whichever of the two rows is row
        // 0.
        String number = ((HistoryDef) toDetail.getSerializableExtra("history")).getSipNum();
        detail.findViewById(R.id.addToContacts).performClick();
        // Add to contacts passes the number as the "contacts" extra.
        assertEquals(number, shadowOf(detail).getNextStartedActivity().getStringExtra("contacts"));
        detail.findViewById(R.id.chat).performClick();
        // Chat passes a MessageDef for that number as the "user" extra.
        assertEquals(number, ((MessageDef) shadowOf(detail).getNextStartedActivity().getSerializableExtra("user")).getSipNum());

        menu.getChildAt(1).performClick();
        // The delete button removes the row, so the count drops from 2 to 1.
        waitFor(() -> historyList.getAdapter().getCount() == 1);
    }

    @Test
    public void outdoorNumbersAreRefusedAndTestModeCodesSwitchTheAdvancedSettings() throws Exception {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        View dialPlate = showTab(main, R.id.btn_dial_plate, DialPlateFragment.class).getView();

        // This is the door station account also used by the home page tests; the call must be
        // refused.
        press(dialPlate, "100101010001");
        dialPlate.findViewById(R.id.dialpad_call).performClick();
        idle();
        Intent next;
        // getNextStartedActivity removes each intent it returns and gives null when none are left,
        // so the loop checks every started activity, not only the latest.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertFalse("a door station is not called", VideoScreenActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        // Clears the refused number so the code below is typed into an empty field.
        dialPlate.findViewById(R.id.dialpad_delete).performLongClick();

        press(dialPlate, "*#20166102#*");
        dialPlate.findViewById(R.id.dialpad_call).performClick();
        // Entering the code and pressing call stores true under "setting_model_key".
        assertTrue(SharedPreUtils.getBooleanValue(app, "setting_model_key", false));
        // This view is kept and read again after the second code, so the assertion there sees the
        // same fragment showing the entry's new state.
        View personal = showTab(main, R.id.btn_history, PersonalCenterFragment.class).getView();
        assertEquals(View.VISIBLE, personal.findViewById(R.id.setting_advanced_settings).getVisibility());

        // Returning to the dial tab; dialPlate still refers to the view in which the first code
        // was typed.
        showTab(main, R.id.btn_dial_plate, DialPlateFragment.class);
        dialPlate.findViewById(R.id.dialpad_delete).performLongClick();
        // The reverse code clears the setting, so the entry is hidden when the tab is shown again.
        press(dialPlate, "#*20166102*#");
        dialPlate.findViewById(R.id.dialpad_call).performClick();
        showTab(main, R.id.btn_history, PersonalCenterFragment.class);
        assertEquals(View.GONE, personal.findViewById(R.id.setting_advanced_settings).getVisibility());
    }
}
