/*
 * Exercises the contacts list two ways. The first test works directly against
 * SelectedContactRepository: a load asked for while another is running is refused, yet a contact
 * stored during the first load still shows. The second goes through MainActivity's contacts tab to
 * check listing, search filtering and the long-press menus. indexOf finds rows by display name,
 * and menuOf opens a row's menu by calling the long-click listener and then reads the dialog's
 * list. Both tests call freshProcess first so no contact from an earlier test is counted.
 */
package com.garnevik.mobilephone.fragment;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.addContact;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.find;
import static com.garnevik.mobilephone.TestSupport.freshProcess;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.showTab;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.appcore.R;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.db.dao.ContactsDao;
import com.tellenor.yt.helper.SelectedContactRepository;
import com.tellenor.yt.model.ContactInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The contacts tab: the role's manager device beside the stored contacts, search, and the long-press
 * menu (a manager has only call and chat; a contact can be deleted).
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static int indexOf(ListView list, String name) {
        // Every adapter item is cast to ContactInfo and compared by display name; -1 means absent,
        // which the waits use both for "not yet listed" and for "deleted".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ContactInfo) list.getAdapter().getItem(i)).getDisplayName())) {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses a row and returns the menu the dialog shows. */
    private static ListView menuOf(ListView list, int position) {
        // The listener is called directly, with a null view and the position as the id, so no row
        // view has to be laid out; idle then lets the dialog show.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        idle();
        return find(dialog(), ListView.class, null);
    }

    @Test
    public void aContactStoredWhileTheContactsLoadIsListedAfterIt() throws Exception {
        freshProcess();
        SelectedContactRepository contacts = SelectedContactRepository.getInstance();
        contacts.init(app, "com.dimansi.mobilephone");
        idle();
        // true means this call started a load.
        assertTrue(contacts.loadContacts());
        // the load has read the table; its result waits for the main thread
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Storing the contact at this point puts it between the table read and the delivered
        // result, so that result lacks the new row.
        addContact("张三", "13600136000");
        // the contacts observer asks for a load while this one runs
        assertFalse(contacts.loadContacts());
        waitFor(() -> contacts.getAllContacts().size() == 1);
    }

    @Test
    public void theListHoldsTheManagerDeviceAndTheContactsWhichCanBeSearchedAndDeleted() throws Exception {
        freshProcess();
        addContact("张三", "13600136000");
        signIn(OWNER);
        // The manager device list fills after sign-in, so waiting here lets the tab list the
        // manager on its first load.
        waitFor(() -> !DALDEZOCore.getUserService().getManagerDevices().isEmpty());

        MainActivity main = open(MainActivity.class, new Intent());
        View contacts = showTab(main, R.id.btn_contact, ContactsFragment.class).getView();
        ListView list = contacts.findViewById(R.id.contacts_list_view);
        waitFor(() -> indexOf(list, "张三") >= 0 && indexOf(list, "管理中心") >= 0);

        EditText search = contacts.findViewById(R.id.search_edit_text);
        // A one-character filter leaves only the contact whose name contains it, so the manager
        // row is filtered out too.
        search.setText("张");
        idle();
        assertEquals(1, list.getAdapter().getCount());
        // Clearing the search restores the full list before rows are located by their index.
        search.setText("");
        idle();

        ListView managerMenu = menuOf(list, indexOf(list, "管理中心"));
        assertEquals("call and chat only", 2, managerMenu.getAdapter().getCount());
        // The manager's dialog is dismissed so that dialog() finds the contact's menu next.
        ShadowDialog.getLatestDialog().dismiss();

        ListView contactMenu = menuOf(list, indexOf(list, "张三"));
        assertEquals(4, contactMenu.getAdapter().getCount());
        // Position 1 of the four-entry menu is the delete entry, and clicking it removes the
        // contact.
        assertEquals("删除", contactMenu.getAdapter().getItem(1));
        contactMenu.performItemClick(null, 1, 1);
        waitFor(() -> indexOf(list, "张三") < 0);
        // The contact must be gone from the list and from the contacts table.
        assertFalse(ContactsDao.getSingleton().isExist(app, "13600136000"));
    }
}
