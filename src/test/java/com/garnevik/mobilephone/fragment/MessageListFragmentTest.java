/*
 * Checks the message tab: a message from another account is stored as unread, shows as a
 * conversation row with its unread count, and vibrates once; the swipe menu deletes the row; the
 * badge on MainActivity counts every unread message across senders; and the add-chat popup opens
 * ChatActivity for a typed number. Incoming messages come through deviceSends after the owner
 * signs in, and the tests poll the DAO or the views with waitFor because storing and listing
 * happen in the background.
 */
package com.garnevik.mobilephone.fragment;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.deviceSends;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.find;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.showTab;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.activity.ChatActivity;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.model.MessageDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The message tab: a message received by SIP shows as a conversation with its unread count, the
 * swipe menu deletes it, and a new chat is opened by number.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    /**
     * The sender account for the messages, and the number typed for a new chat.
     */
    private static final String FRIEND = "13700137000";

    /**
     * Its shadow gives access to the vibrator's pattern and the latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aReceivedMessageIsListedWithItsUnreadCountAndDeletedFromTheSwipeMenu() throws Exception {
        signIn(OWNER);
        deviceSends(FRIEND, "晚上好");
        // stored as it arrives, then listed by the screen's load (a message stored during a load waits for the next change)
        waitFor(() -> MessageDao.getSingleton().getUnreadMessagesCount(FRIEND) == 1);
        MainActivity main = open(MainActivity.class, new Intent());
        ListView list = showTab(main, R.id.btn_message, MessageListFragment.class).getView().findViewById(R.id.message_listview);
        // The row appears after the tab's own load, which runs after the message has already been
        // stored.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("晚上好", ((TextView) row.findViewById(R.id.message_data_text)).getText().toString());
        // The row shows one unread message.
        assertEquals("1", ((TextView) row.findViewById(R.id.notify_text)).getText().toString());
        // 震动 is on by default: one short pulse
        assertArrayEquals(new long[]{0, 500}, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());

        // the row's swipe menu: 0 opens, 1 deletes
        ((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
        // Deleting the only conversation empties the list.
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void theTabsBadgeCountsEachUnreadMessageOnce() throws Exception {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        TextView badge = main.findViewById(R.id.unread_address_number);

        deviceSends(FRIEND, "一");
        deviceSends(FRIEND, "二");
        deviceSends("13700137001", "三");
        // The badge turns visible after the first message; the sleep and idle let the remaining
        // messages be counted before the value is checked.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        Thread.sleep(500);
        idle();
        // Two messages from one sender plus one from another make 3, with each message counted
        // once.
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void aNewChatIsOpenedByNumber() throws Exception {
        signIn(OWNER);
        MainActivity main = open(MainActivity.class, new Intent());
        View messages = showTab(main, R.id.btn_message, MessageListFragment.class).getView();

        // The right button of the title bar opens a popup, which is reached through the
        // application's shadow below.
        messages.findViewById(R.id.right_button).performClick();
        idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_add_chat).performClick();
        idle();
        // The number is typed into the dialog's edit field and confirmed.
        find(dialog(), EditText.class, null).setText(FRIEND);
        clickInDialog("确定");

        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is opened with a MessageDef for the typed number as the "user" extra.
        assertEquals(FRIEND, ((MessageDef) chat.getSerializableExtra("user")).getSipNum());
    }
}
