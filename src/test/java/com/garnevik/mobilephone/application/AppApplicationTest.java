package com.garnevik.mobilephone.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        long end = System.currentTimeMillis() + 20000;
        while (app.getEmojiMap() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotNull("the background start filled the emoji map", app.getEmojiMap());
        assertEquals(107, app.getEmojiMap().size());
        assertEquals(Integer.valueOf(R.drawable.f106), app.getEmojiMap().get("[闭嘴]"));
    }
}
