/*
 * Checks the snapshot tab of PhotoActivity against a real file. A small file is written into
 * AppConstants.picDir, the tab lists it, and a long press starts selection and shows the delete
 * button. Confirming the delete removes the file, empties the adapter and hides the button again.
 * The order matters: the file must exist before the activity is built so the tab finds it when it
 * first loads.
 */
package com.garnevik.mobilephone.fragment;

import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.freshProcess;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.activity.PhotoActivity;
import com.garnevik.mobilephone.config.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The snapshots tab of the photo screen: a long press starts the selection, and the selected
 * snapshots are deleted from the pictures folder.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentTest {

    @Test
    public void selectedSnapshotsAreDeleted() throws Exception {
        freshProcess();
        File dir = new File(AppConstants.picDir);
        dir.mkdirs();
        // The row's account text is expected to be the digits that follow "photo" in this name, so
        // changing the name changes what the assertion below must read.
        File snapshot = new File(dir, "time20261214090000photo100101010001.png");
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            // A few bytes are enough for the file to exist; the test covers listing and deletion,
            // not decoding the image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        // title_right_tab switches to the snapshot tab, and the idle lets the switch finish before
        // the fragment is looked up by its class-name tag.
        screen.findViewById(R.id.title_right_tab).performClick();
        idle();
        View tab = screen.getSupportFragmentManager().findFragmentByTag(PhotoFragment.class.getName()).getView();
        AdapterView<?> list = tab.findViewById(R.id.list);
        // Both counts must be 1: the adapter holding the file is not enough, because getChildAt(0)
        // needs a row that is laid out.
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals("100101010001", ((TextView) list.getChildAt(0).findViewById(R.id.account_text)).getText().toString());

        // Selection starts from a long press on the row's image view; the delete button only has
        // to be visible after that press.
        list.getChildAt(0).findViewById(R.id.imageView).performLongClick();
        idle();
        View delete = tab.findViewById(R.id.fAButtonDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
        delete.performClick();
        idle();
        // The delete asks for confirmation in a dialog, and nothing is checked until its button is
        // pressed.
        clickInDialog("确定");

        assertFalse(snapshot.exists());
        assertEquals(0, list.getAdapter().getCount());
        // The button goes back to INVISIBLE, not GONE, once nothing is left to delete.
        assertEquals(View.INVISIBLE, delete.getVisibility());
    }
}
