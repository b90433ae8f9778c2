/*
 * Measures an ActionBarView with an exact width of 1080 px and a height of at most 1920 px, and
 * expects 48 dp. At density 1.0 that is 48 px, and at 3.0 it is 144 px; a bar that filled the
 * space on offer would measure 1920.
 */
package com.garnevik.mobilephone.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A screen's wrap_content action bar takes the height of its buttons, not the height left to it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionBarViewTest {

    @Test
    public void aWrapContentBarTakesItsNaturalHeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBarView bar = new ActionBarView(activity, null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        assertEquals(Math.round(48 * activity.getResources().getDisplayMetrics().density), bar.getMeasuredHeight());
    }
}
