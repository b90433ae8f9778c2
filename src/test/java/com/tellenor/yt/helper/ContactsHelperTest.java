/*
 * Checks the contacts tab list. The table is loaded through SelectedContactRepository while the
 * test listens on ContactsHelper, so the helper must hear about that load. After the manager entry
 * is set, searchContacts filters one combined list, with the manager first, by pinyin, number or
 * Chinese name text. getSearchContacts gives the result that names() reads.
 */
package com.tellenor.yt.helper;

import static com.garnevik.mobilephone.TestSupport.addContact;
import static com.garnevik.mobilephone.TestSupport.freshProcess;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.garnevik.mobilephone.db.ContactsContract;
import com.tellenor.yt.model.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsHelperTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void theContactsTabListsTheManagerFirstThenTheTableAndSearchesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new process: the app's own contacts table, through its provider
        freshProcess();
        addContact("张三", "13912345678");
        addContact("李四", "8002");
        // ContactsFragment listens to the helper; MainActivity loads the contacts table
        ContactsHelper helper = ContactsHelper.getInstance();
        helper.addContactsLoadListener(new ContactsHelper.ContactsLoadListener() {
            @Override
            public void onContactsLoadSuccess() {
                events.add("loaded");
            }

            @Override
            public void onContactsLoadFailed() {
                events.add("load failed");
            }
        });
        SelectedContactRepository.getInstance().init(app, ContactsContract.AUTHORITY);
        SelectedContactRepository.getInstance().loadContacts();
        // Loading finishes on its own, so this waits for either callback. The next check tells
        // success from failure.
        waitFor(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        // startLoadContacts reports false because the table is already loaded, and no second load
        // begins.
        assertFalse("the select screen reuses what is loaded", helper.startLoadContacts());

        // ContactsFragment.onResume: the manager device, then the whole list
        helper.setManagerContacts(Collections.singletonList(new ContactInfo("-1", "物业管理处", "000100000001")));
        // null lists everything: the manager entry first, then the two table contacts.
        helper.searchContacts(null);
        assertEquals("[物业管理处, 李四, 张三]", names(helper));
        // Pinyin text matches a Chinese name, digits match a number, and Chinese text matches the
        // name itself. A character that is in no name leaves the list empty.
        helper.searchContacts("zhang");
        assertEquals("[张三]", names(helper));
        helper.searchContacts("8002");
        assertEquals("[李四]", names(helper));
        helper.searchContacts("物业");
        assertEquals("[物业管理处]", names(helper));
        helper.searchContacts("王");
        assertEquals("[]", names(helper));
    }

    /**
     * Display names from the helper's last search result, in the helper's order.
     */
    private static String names(ContactsHelper helper) {
        List<String> names = new ArrayList<>();
        for (ContactInfo info : helper.getSearchContacts()) {
            names.add(info.getDisplayName());
        }
        return names.toString();
    }
}
