package com.tellenor.yt.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;

import com.garnevik.mobilephone.db.ContactsContract;
import com.garnevik.mobilephone.db.dao.ContactsDao;
import com.tellenor.yt.model.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsHelperTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void theContactsTabListsTheManagerFirstThenTheTableAndSearchesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's own contacts table, through its provider
        ContactsDao.getSingleton().deleteWhere(app, null);
        addContact(app, "张三", "13912345678");
        addContact(app, "李四", "8002");
        for (Class<?> singleton : new Class<?>[] {SelectedContactRepository.class, ContactsHelper.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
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
        long end = System.currentTimeMillis() + 5000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("[loaded]", events.toString());
        assertFalse("the select screen reuses what is loaded", helper.startLoadContacts());

        // ContactsFragment.onResume: the manager device, then the whole list
        helper.setManagerContacts(Collections.singletonList(new ContactInfo("-1", "物业管理处", "000100000001")));
        helper.searchContacts(null);
        assertEquals("[物业管理处, 李四, 张三]", names(helper));
        helper.searchContacts("zhang");
        assertEquals("[张三]", names(helper));
        helper.searchContacts("8002");
        assertEquals("[李四]", names(helper));
        helper.searchContacts("物业");
        assertEquals("[物业管理处]", names(helper));
        helper.searchContacts("王");
        assertEquals("[]", names(helper));
    }

    private static void addContact(Application app, String name, String sipNum) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.diaplsyName, name);
        values.put(ContactsContract.sipNum, sipNum);
        ContactsDao.getSingleton().insertByContacts(app, values);
    }

    private static String names(ContactsHelper helper) {
        List<String> names = new ArrayList<>();
        for (ContactInfo info : helper.getSearchContacts()) {
            names.add(info.getDisplayName());
        }
        return names.toString();
    }
}
