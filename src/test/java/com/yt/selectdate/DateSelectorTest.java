/*
 * Checks DateSelector's time rules against a fixed now that lies 25 seconds into a minute.
 * Clamping a past time must therefore drop those seconds as well.
 */
package com.yt.selectdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The visitor-password times: a time already past is raised to the current minute, a later one is
 * kept, and the text handed to the screen reads back to the same time.
 */
@RunWith(RobolectricTestRunner.class)
public class DateSelectorTest {

    @Test
    public void pastTimesBecomeNowAndTheTextReadsBack() {
        long now = DateUtils.toMillis("2026-03-05 14:30") + 25_000;
        long earlierToday = DateUtils.toMillis("2026-03-05 09:15");
        long tomorrow = DateUtils.toMillis("2026-03-06 08:00");

        // A time earlier than now comes back as now, cut down to its minute.
        assertEquals("2026-03-05 14:30", DateUtils.format(DateSelector.clamp(earlierToday, now)));
        assertEquals(tomorrow, DateSelector.clamp(tomorrow, now));
        // Formatting and then parsing gives back the same millis, because the time lies on a whole
        // minute.
        assertEquals(tomorrow, DateSelector.toMillis(DateUtils.format(tomorrow)));
        assertTrue(DateSelector.toMillis("2026-03-05 14:31") > DateSelector.toMillis("2026-03-05 14:30"));
        // Empty text parses to 0.
        assertEquals(0, DateSelector.toMillis(""));
    }
}
