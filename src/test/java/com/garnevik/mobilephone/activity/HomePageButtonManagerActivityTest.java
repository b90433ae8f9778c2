/*
 * Two tests drive the home-button editing screen as a signed-in owner and check that each edit
 * reaches the stored button set that the HomePageManager singleton caches. Each test opens the
 * screen, waits for its lists to load and enters edit mode with the right title button. It then
 * changes the set, either through the activity's add and delete methods or through a row's delete
 * icon after a simulated drag. The save runs off the main thread, so every check on the cached set
 * polls with waitFor instead of asserting at once.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.appcore.R;
import com.garnevik.mobilephone.adapter.HomePageButtonEditAdapter;
import com.garnevik.mobilephone.model.HomePageBtnResource;
import com.garnevik.mobilephone.model.HomePageInfoBean;
import com.garnevik.mobilephone.utils.HomePageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Editing the home buttons: in edit mode a button of "all applications" is added to the home page
 * and a home button removed; the home page's stored set follows, and back returns to the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageButtonManagerActivityTest {

    @Test
    public void buttonsAreAddedAndRemoved() throws Exception {
        signIn(OWNER);
        HomePageButtonManagerActivity screen = open(HomePageButtonManagerActivity.class, new Intent());
        // Both lists are filled asynchronously, and the loop below would fail on a null allBtnMenu
        // if it ran earlier.
        waitFor(() -> screen.mainList != null && screen.allBtnMenu != null);
        // Later checks are relative to this count, so the test does not depend on how many buttons
        // the account starts with.
        int before = HomePageManager.getInstance().getCachedButtons(screen).size();

        screen.findViewById(R.id.right_button).performClick();
        assertEquals("edit mode shows the home buttons", View.VISIBLE, screen.findViewById(R.id.recyclerview_drage).getVisibility());

        // Takes the first button, across all sections, that is not yet selected; a section with a
        // null resource list is skipped.
        HomePageBtnResource added = null;
        for (HomePageInfoBean section : screen.allBtnMenu) {
            List<HomePageBtnResource> buttons = section.getResource();
            if (buttons == null) continue;
            for (HomePageBtnResource button : buttons) {
                if (added == null && !button.isSelect()) added = button;
            }
        }
        assertNotNull("a button not on the home page yet", added);
        screen.addButtonDataToHomePage(added);
        // The selection flag changes as the button is added, so it can be asserted at once, before
        // the background save finishes.
        assertTrue(added.isSelect());
        // the home page's set is saved in the background
        waitFor(() -> HomePageManager.getInstance().getCachedButtons(screen).size() == before + 1);

        // Deletes the last entry of mainList; the stored set must then shrink back to the baseline
        // size.
        int last = screen.mainList.size() - 1;
        screen.delectHomePageButtonData(screen.mainList.get(last), last);
        waitFor(() -> HomePageManager.getInstance().getCachedButtons(screen).size() == before);

        screen.findViewById(R.id.left_button).performClick();
        // The back button must close the screen with this exact result code.
        assertEquals(5, shadowOf(screen).getResultCode());
    }

    @Test
    public void aDraggedButtonsDeleteRemovesThatButton() throws Exception {
        signIn(OWNER);
        HomePageButtonManagerActivity screen = open(HomePageButtonManagerActivity.class, new Intent());
        waitFor(() -> screen.mainList != null);
        screen.findViewById(R.id.right_button).performClick();
        RecyclerView drag = screen.findViewById(R.id.recyclerview_drage);
        // A view holder exists only after the RecyclerView has laid out and bound its rows, so the
        // test waits for position 0.
        waitFor(() -> drag.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder dragged = drag.findViewHolderForAdapterPosition(0);
        // The title is read before the move so that it names the button whose holder is kept in
        // dragged.
        String title = screen.mainList.get(0).getTitle();
        ((HomePageButtonEditAdapter) drag.getAdapter()).onItemMove(0, 2);
        // After onItemMove(0, 2) the holder no longer sits at position 0, so the deleted button
        // must be the holder's own, not whichever button now fills position 0.
        dragged.itemView.findViewById(R.id.delete_img).performClick();
        // Matching by title proves that the dragged button is gone from the stored set, whatever
        // position it ended up in.
        waitFor(() -> HomePageManager.getInstance().getCachedButtons(screen).stream().noneMatch(b -> title.equals(b.getTitle())));
    }
}
