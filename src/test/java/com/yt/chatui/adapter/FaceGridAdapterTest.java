/*
 * Builds the first and the last emoji page from the application's emoji map. It checks which
 * values each page holds and which cells accept taps. Page numbers come from the map size. With
 * 105 emoji and a limit of 20, the last page is 5 and holds 5 emoji. Cells 5 to 19 are then blank,
 * and cell 20 is the delete key.
 */
package com.yt.chatui.adapter;

import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnevik.mobilephone.application.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Each emoji page has emojiLimit emoji cells and the delete key after them, as ChatActivity counts
 * them; the blank cells of the last page cannot be tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceGridAdapterTest {

    @Test
    public void lastPageEndsWithBlankCellsAndTheDeleteKey() throws Exception {
        AppApplication application = (AppApplication) RuntimeEnvironment.getApplication();
        // The map is filled on the application's start-up thread.
        waitFor(() -> application.getEmojiMap() != null);
        Map<String, Integer> emojiMap = application.getEmojiMap();
        int limit = AppApplication.emojiLimit;
        int lastPage = (emojiMap.size() - 1) / limit;
        int onLastPage = emojiMap.size() - lastPage * limit;

        FaceGridAdapter first = new FaceGridAdapter(RuntimeEnvironment.getApplication(), 0, emojiMap);
        assertEquals(limit + 1, first.getCount());
        // Pages take the values in the map's own iteration order.
        assertEquals(emojiMap.values().toArray()[3], first.getItem(3));

        FaceGridAdapter last = new FaceGridAdapter(RuntimeEnvironment.getApplication(), lastPage, emojiMap);
        assertEquals(emojiMap.values().toArray()[lastPage * limit], last.getItem(0));
        // These three checks need a map size that is not a multiple of limit. Otherwise onLastPage
        // equals limit, and the last two checks test the same cell.
        assertTrue(last.isEnabled(onLastPage - 1));
        assertFalse(last.isEnabled(onLastPage));
        assertTrue(last.isEnabled(limit));
    }
}
