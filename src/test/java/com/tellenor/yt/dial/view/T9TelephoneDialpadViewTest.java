/*
 * Drives the dial pad end to end against the app's contacts table. It loads three contacts into
 * the ContactRepository singleton, waits for the load callback, then presses pad keys and checks
 * the repository's filtered list after each search. The pad writes into an EditText and hands each
 * text to the test's Listener, whose applySearch passes it on to the repository, so names() always
 * reads the result of the last search. One events list records both the load callbacks and the
 * pad's later reports.
 */
package com.tellenor.yt.dial.view;

import static com.garnevik.mobilephone.TestSupport.addContact;
import static com.garnevik.mobilephone.TestSupport.freshProcess;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.TextUtils;
import android.widget.EditText;

import com.garnevik.mobilephone.db.ContactsContract;
import com.tellenor.R;
import com.tellenor.yt.dial.helper.ContactRepository;
import com.tellenor.yt.dial.model.ContactItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class T9TelephoneDialpadViewTest {

    /**
     * Shared by the load listener and the pad's Listener. The load event comes first, so the later
     * checks read the list from its end.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void typedDigitsFindContactsOfTheContactsTableByNumberAndPinyin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new process: the app's own contacts table, through its provider
        freshProcess();
        addContact("张三", "13912345678");
        addContact("李四", "8002");
        addContact("Tom", "1003");
        // loaded as the contacts observer of AppEventManager does
        ContactRepository repository = ContactRepository.getInstance();
        repository.addListener(new ContactRepository.DialContactsLoadListener() {
            @Override
            public void onDialContactsLoadSuccess() {
                events.add("loaded");
            }

            @Override
            public void onDialContactsLoadFailed() {
                events.add("load failed");
            }
        });
        repository.init(app, ContactsContract.AUTHORITY);
        repository.loadContacts();
        // loadContacts returns before the list is filled. This waits for either callback, and the
        // next line tells success from failure.
        waitFor(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        assertEquals(3, repository.getContacts().size());

        // set up as DialPlateFragment does: the pad types into the title edit text
        EditText input = new EditText(app);
        T9TelephoneDialpadView dialpad = new T9TelephoneDialpadView(app, null);
        dialpad.setup(new Listener(), input);

        // On a phone keypad, 9 carries z and 7 carries s, the initials of the first contact's
        // pinyin.
        press(dialpad, R.id.dialpad_key_9, R.id.dialpad_key_7);
        assertEquals("zhang san: initials z s", "[张三]", names());
        // Two deletes empty the input, so applySearch passes null and the whole list comes back.
        press(dialpad, R.id.dialpad_delete, R.id.dialpad_delete);
        assertEquals("sorted by pinyin", "[李四, Tom, 张三]", names());
        // 5 and 4 carry l and i, which spell the second contact's full pinyin.
        press(dialpad, R.id.dialpad_key_5, R.id.dialpad_key_4);
        assertEquals("li: full pinyin", "[李四]", names());
        input.setText("");
        // Digits also match phone numbers: 800 is found in 8002, and getMatchKeyword keeps the
        // text that matched.
        press(dialpad, R.id.dialpad_key_8, R.id.dialpad_key_0, R.id.dialpad_key_0);
        assertEquals("number", "[李四]", names());
        assertEquals("800", repository.getContacts().get(0).getMatchKeyword());
        input.setText("");
        // 8, 6 and 6 carry t, o and m, so the Latin name is matched by its own letters.
        press(dialpad, R.id.dialpad_key_8, R.id.dialpad_key_6, R.id.dialpad_key_6);
        assertEquals("latin name", "[Tom]", names());
        // Typing 0 makes 8660, which no contact matches. The pad reports a count of 0 for it.
        press(dialpad, R.id.dialpad_key_0);
        assertEquals("no match", "[]", names());

        // The call key reaches the Listener's loadData and the add-contact key reaches its
        // initImmersionBar. Each one records the text that was last searched.
        press(dialpad, R.id.dialpad_call, R.id.dialpad_add_contact);
        assertEquals("8660 hits 0", events.get(events.size() - 3));
        assertEquals("dial 8660", events.get(events.size() - 2));
        assertEquals("add contact 8660", events.get(events.size() - 1));
        // an emptied input shows the history again, whatever matched before
        input.setText("");
        assertEquals(" hits 0", events.get(events.size() - 1));
    }

    /**
     * Clicks each key view in order. An id that is not in the pad's layout makes findViewById
     * return null, and the click then throws.
     */
    private static void press(T9TelephoneDialpadView dialpad, int... keys) {
        for (int key : keys) {
            dialpad.findViewById(key).performClick();
        }
    }

    /**
     * Collects the names the repository singleton holds now, in its order, so the result shows the
     * last search.
     */
    private static String names() {
        List<String> names = new ArrayList<>();
        for (ContactItem item : ContactRepository.getInstance().getContacts()) {
            names.add(item.getName());
        }
        return names.toString();
    }

    /** Searches as DialPlateFragment does and records what the pad reports. */
    private class Listener implements T9TelephoneDialpadView.DialpadListener {
        /**
         * The last text given to applySearch, so each recorded event shows what had been typed
         * when the report came.
         */
        private String input = "";

        @Override
        public void applySearch(String value) {
            input = value;
            // An empty text is turned into null, the form that lists every contact.
            ContactRepository.getInstance().search(TextUtils.isEmpty(value) ? null : value);
        }

        @Override
        public void onInputChanged(String value) {
        }

        @Override
        public void onSearchChanged(String value) {
        }

        @Override
        public void loadData() {
            events.add("dial " + input);
        }

        @Override
        public void initImmersionBar() {
            events.add("add contact " + input);
        }

        @Override
        public void updateListVisibility(int count) {
            events.add(input + " hits " + count);
        }
    }
}
