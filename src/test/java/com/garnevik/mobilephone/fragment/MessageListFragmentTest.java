package com.garnevik.mobilephone.fragment;

import static com.garnevik.mobilephone.fragment.FragmentTestSupport.OWNER;
import static com.garnevik.mobilephone.fragment.FragmentTestSupport.idle;
import static com.garnevik.mobilephone.fragment.FragmentTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.activity.ChatActivity;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.model.MessageDef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Endpoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The message tab: a message received by SIP shows as a conversation with its unread count, the
 * swipe menu deletes it, and a new chat is opened by number.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    private static final String FRIEND = "13700137000";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aReceivedMessageIsListedWithItsUnreadCountAndDeletedFromTheSwipeMenu() throws Exception {
        FragmentTestSupport.freshProcess();
        FragmentTestSupport.signIn(OWNER);
        MainActivity main = FragmentTestSupport.openMain();
        View messages = FragmentTestSupport.showTab(main, R.id.btn_message, MessageListFragment.class).getView();
        ListView list = messages.findViewById(R.id.message_listview);

        assertTrue(Endpoint.deliverIncomingMessage("sip:" + FRIEND + "@portal.example", "晚上好"));
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ViewGroup row = (ViewGroup) list.getAdapter().getView(0, null, list);
        assertEquals("晚上好", ((TextView) row.findViewById(R.id.message_data_text)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.notify_text)).getText().toString());

        // the row's swipe menu: 0 opens, 1 deletes
        ((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void aNewChatIsOpenedByNumber() throws Exception {
        FragmentTestSupport.freshProcess();
        FragmentTestSupport.signIn(OWNER);
        MainActivity main = FragmentTestSupport.openMain();
        View messages = FragmentTestSupport.showTab(main, R.id.btn_message, MessageListFragment.class).getView();

        messages.findViewById(R.id.right_button).performClick();
        idle();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.layout_add_chat).performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        FragmentTestSupport.find(dialog, EditText.class, null).setText(FRIEND);
        FragmentTestSupport.find(dialog, TextView.class, "确定").performClick();
        idle();

        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(FRIEND, ((MessageDef) chat.getSerializableExtra("user")).getSipNum());
    }
}
