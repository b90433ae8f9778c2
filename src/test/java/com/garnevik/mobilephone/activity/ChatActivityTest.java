/*
 * Exercises the chat screen as a user would. Each chat opens with a serialized MessageDef in the
 * user extra; the test types, clicks send and counts the list's message rows. Outgoing SIP
 * messages are watched in the sentMessages list and incoming ones injected with deviceSends.
 * History paging is tested by storing 25 rows through MessageStore and asking the presenter for
 * more than exist. The contact picker is checked to start a chat only for a real contact.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.OWNER_DOOR;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.deviceSends;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.sentMessages;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.appcore.R;
import com.daldezo.bean.sip.JHMessageState;
import com.garnevik.mobilephone.model.MessageDef;
import com.garnevik.mobilephone.presenter.impl.MessageStore;
import com.tellenor.yt.model.ContactInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Chat: sending stores the message and sends it by SIP, a received SIP message appears, an empty
 * text is not sent, and loading older history does not repeat the messages already shown.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private static final String FRIEND = "13700137000";
    /**
     * History is stored under its own number, so the history test counts only its 25 rows.
     */
    private static final String OLD_FRIEND = "13700137001";
    private List<JHMessageState> sent;

    @Before
    public void setUp() throws Exception {
        signIn(OWNER);
        sent = sentMessages();
    }

    /**
     * The display name is fixed; only the SIP number chooses the conversation.
     */
    private static ChatActivity openChat(String sipNum) {
        MessageDef user = new MessageDef();
        user.setSipNum(sipNum);
        user.setDiaplsyName("王五");
        Bundle extras = new Bundle();
        extras.putSerializable("user", user);
        return open(ChatActivity.class, new Intent().putExtras(extras));
    }

    private static int shown(ChatActivity chat) {
        ListView list = chat.findViewById(R.id.message_chat_listview);
        // The adapter's count includes the header and footer views the ListView added, so these
        // are subtracted to count messages only.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void sendAndReceiveMessages() throws Exception {
        ChatActivity chat = openChat(FRIEND);
        EditText input = chat.findViewById(R.id.input_sms);
        // Taken after opening, since the screen may already show stored rows.
        int before = shown(chat);

        chat.findViewById(R.id.send_sms).performClick();
        assertEquals("an empty text is not sent", before, shown(chat));

        input.setText("你好");
        chat.findViewById(R.id.send_sms).performClick();
        assertEquals(before + 1, shown(chat));
        // Exactly one message went out, so the empty click above sent nothing either.
        waitFor(() -> sent.size() == 1 && FRIEND.equals(sent.get(0).getAccount()) && "你好".equals(sent.get(0).getContent()));

        deviceSends(FRIEND, "晚上好");
        // The friend's message is the second new row.
        waitFor(() -> shown(chat) == before + 2);

        // delete all: the conversation opens empty afterwards
        chat.findViewById(R.id.delete_all_history).performClick();
        clickInDialog("确定");
        assertEquals(0, shown(chat));
        // Reopening the chat checks that the stored messages were deleted, not just the rows on
        // screen.
        ChatActivity again = openChat(FRIEND);
        // The sleep and idle let the reopened screen's load finish before the count is read.
        Thread.sleep(300);
        idle();
        assertEquals(0, shown(again));
    }

    @Test
    public void olderHistoryIsNotRepeated() throws Exception {
        MessageStore store = new MessageStore(null);
        for (int i = 0; i < 25; i++) {
            // Stored before the screen exists, each with distinct values 1000 to 1024 and uuid-0
            // to uuid-24.
            store.insertMessage("王五", "消息" + i, 1, 1, OLD_FRIEND, String.valueOf(1000 + i), "uuid-" + i);
        }
        ChatActivity chat = openChat(OLD_FRIEND);
        // the screen loads its first pages as it opens (the newest 10, then 20)
        waitFor(() -> shown(chat) == 20);
        // a pull on the list asks the presenter for the newest shown + 10 messages
        chat.impl.loadChatHistory(chat, shown(chat) + 10, 0, "sipNum='" + OLD_FRIEND + "'");
        waitFor(() -> shown(chat) >= 25);
        Thread.sleep(100);
        idle();
        // The sleep and idle give duplicate rows time to arrive before the exact count is checked.
        assertEquals(25, shown(chat));
    }

    @Test
    public void aNewChatIsStartedFromTheContactList() throws Exception {
        SelectContactActivity select = open(SelectContactActivity.class, new Intent());
        select.onListItemClick(new ContactInfo("-1", "门口机", OWNER_DOOR), 0);
        // A door entry in the picker starts no activity.
        assertNull("no chat with a door", shadowOf(select).getNextStartedActivity());

        select.onListItemClick(new ContactInfo("7", "王五", FRIEND), 0);
        Intent chat = shadowOf(select).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(FRIEND, ((MessageDef) chat.getSerializableExtra("user")).getSipNum());
        // The picker closes itself once it has started the chat.
        assertTrue(select.isFinishing());
    }
}
