/*
 * Checks the choice widgets the screens build on. A DropDownListEditTextView gives the picked
 * item's value until its text is replaced, and clearing the items empties it. A DropDownListView's
 * content defaults to the first item with index 0. ActionSheetDialog reports the item it is tapped
 * with, numbered from 1, and closes.
 */
package com.garnevik.mobilephone.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnevik.mobilephone.TestSupport;
import com.garnevik.mobilephone.model.DropDownInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The choices the screens build on: a picked building gives its value (not its alias) until the
 * text is edited; the repair type defaults to the first; action-sheet items number from 1.
 */
@RunWith(RobolectricTestRunner.class)
public class DropDownViewsTest {

    /**
     * Builds one choice from its display text and its value.
     */
    private static DropDownInfo info(String displayText, String value) {
        DropDownInfo info = new DropDownInfo();
        info.setDisplayText(displayText);
        info.setValue(value);
        return info;
    }

    @Test
    public void pickedItemGivesItsValueUntilTheTextIsEdited() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DropDownListEditTextView dropDown = new DropDownListEditTextView(activity, null);
        activity.setContentView(dropDown);
        final String[] clicked = new String[2];
        // Records the display text and value the listener is given for the picked row.
        dropDown.setOnItemClickListener((position, displayText, value) -> {
            clicked[0] = displayText;
            clicked[1] = value;
        });
        dropDown.setItemsDataKV(Arrays.asList(info("一号楼", "01"), info("二号楼", "02")));

        // The arrow opens the list; the second row is picked.
        ((ViewGroup) dropDown).getChildAt(1).performClick();
        // Running the main looper lets the popup show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is the second row, zero-based.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(1);
        assertEquals("二号楼", clicked[0]);
        // getContent gives the picked value "02", not the display text.
        assertEquals("02", dropDown.getContent());

        // Typed over: the typed text counts.
        dropDown.setDefaultValue("3");
        assertEquals("3", dropDown.getContent());
        dropDown.clearItems();
        // clearItems also clears the content, so it reads as an empty string.
        assertEquals("", dropDown.getContent());
    }

    @Test
    public void repairTypeDefaultsToTheFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DropDownListView typeList = new DropDownListView(activity, null);
        typeList.setData(new String[]{"水电维修", "门窗维修"});
        // The content is a key and value pair: the first item's text and its index 0.
        assertEquals("水电维修", typeList.getContent().getKey());
        assertEquals(0, typeList.getContent().getValue());
    }

    @Test
    public void actionSheetItemsNumberFromOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> picked = new ArrayList<>();
        ActionSheetDialog sheet = new ActionSheetDialog(activity);
        sheet.builder().setTitle("请选择操作").setCancelable(false).setCanceledOnTouchOutside(true);
        // picked::add receives the number the sheet passes for the tapped item.
        sheet.addSheetItem("一号门口机", ActionSheetDialog.SheetItemColor.Blue, picked::add);
        sheet.addSheetItem("二号门口机", ActionSheetDialog.SheetItemColor.Blue, picked::add);
        sheet.show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The item is found by its text in the dialog's view tree and clicked.
        TestSupport.find(dialog.getWindow().getDecorView(), TextView.class, "二号门口机").performClick();
        // The second item reports 2, so numbering starts at 1, and the tap also dismisses the
        // dialog.
        assertEquals(Arrays.asList(2), picked);
        assertEquals(false, dialog.isShowing());
    }
}
