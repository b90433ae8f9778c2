/*
 * Checks that the application Robolectric creates registers itself as the singleton, that its
 * component returns that same object as its context, and that its background start fills the emoji
 * map.
 */
package com.garnevik.mobilephone.application;

import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.appcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void startBuildsTheComponentAndFillsTheEmojiMap() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        assertSame(app, AppApplication.getInstance());
        Context context = app.getAppComponent().getContext();
        assertSame(app, context);
        // the background start fills the emoji map
        waitFor(() -> app.getEmojiMap() != null);
        // The map is expected to hold exactly 107 entries, so a change to the emoji set means
        // updating this count and the sample lookup below.
        assertEquals(107, app.getEmojiMap().size());
        assertEquals(Integer.valueOf(R.drawable.f106), app.getEmojiMap().get("[闭嘴]"));
    }
}
