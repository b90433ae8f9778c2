/*
 * Drives the add and edit contact screen through its save button and judges each save by whether
 * the activity is finishing, then checks ContactsDao for what was stored. The save helper opens
 * the screen with the number and transfer type as extras, types a name and clicks save, so a
 * screen that stays open means the save was refused. The steps of the single test must run in this
 * order: the duplicate check and the edit both need NUMBER already stored as 赵六.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.OWNER_DOOR;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.appcore.R;
import com.garnevik.mobilephone.db.dao.ContactsDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Contacts: a contact is added (an empty name or a door number is refused) and then edited.
 */
@RunWith(RobolectricTestRunner.class)
public class AddContactsActivityTest {

    private static final String NUMBER = "13700137050";

    /**
     * Returns the screen so the caller can ask isFinishing; a refused save leaves it open.
     */
    private static AddContactsActivity save(String type, String number, String name) {
        AddContactsActivity screen = open(AddContactsActivity.class, new Intent()
                .putExtra("contacts", number).putExtra("TRANSFER_TYPE", type));
        ((EditText) screen.findViewById(R.id.contacts_name_edit)).setText(name);
        screen.findViewById(R.id.right_button).performClick();
        return screen;
    }

    @Test
    public void aContactIsAddedAndEdited() throws Exception {
        signIn(OWNER);
        assertFalse("an empty name is refused", save("TRANSFER_ADD_TYPE", NUMBER, "").isFinishing());
        assertFalse("a door is not a contact", save("TRANSFER_ADD_TYPE", OWNER_DOOR, "门口机").isFinishing());
        // The refused door save must also leave nothing stored, not just keep the screen open.
        assertFalse(ContactsDao.getSingleton().isExist(RuntimeEnvironment.getApplication(), OWNER_DOOR));

        assertTrue(save("TRANSFER_ADD_TYPE", NUMBER, "赵六").isFinishing());
        assertEquals("赵六", ContactsDao.getSingleton().getMessageByDiaplsyName(NUMBER));
        // A second add of a stored number is refused even though the name is the same as before.
        assertFalse("the number is a contact already", save("TRANSFER_ADD_TYPE", NUMBER, "赵六").isFinishing());

        AddContactsActivity edit = open(AddContactsActivity.class, new Intent()
                .putExtra("contacts", NUMBER).putExtra("TRANSFER_TYPE", "TRANSFER_EDIT_TYPE"));
        // The edit screen prefills the stored name for the number passed in the contacts extra.
        assertEquals("赵六", ((EditText) edit.findViewById(R.id.contacts_name_edit)).getText().toString());
        ((EditText) edit.findViewById(R.id.contacts_name_edit)).setText("赵小六");
        edit.findViewById(R.id.right_button).performClick();
        assertTrue(edit.isFinishing());
        // An edit replaces the name under the same number instead of being refused as a duplicate.
        assertEquals("赵小六", ContactsDao.getSingleton().getMessageByDiaplsyName(NUMBER));
    }
}
