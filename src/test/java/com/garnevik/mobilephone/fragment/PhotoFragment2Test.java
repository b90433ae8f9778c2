/*
 * Checks the call photo tab of PhotoActivity end to end after signing in as OWNER. The fragment is
 * found under the tag of PhotoFragment2's class name, and its RecyclerView is filled from the
 * server. The first row must show the calling account, and a click on it must start ImageActivity
 * with a URL that ends in that account's photo file.
 */
package com.garnevik.mobilephone.fragment;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.activity.ImageActivity;
import com.garnevik.mobilephone.activity.PhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The call photos tab of the photo screen: the account's call photos from the server, one opened
 * in the image screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFragment2Test {

    @Test
    public void theCallPhotosAreListedAndOneIsOpened() throws Exception {
        signIn(OWNER);
        PhotoActivity screen = Robolectric.buildActivity(PhotoActivity.class).setup().get();
        RecyclerView photos = screen.getSupportFragmentManager().findFragmentByTag(PhotoFragment2.class.getName())
                .getView().findViewById(R.id.recyclerView);
        // The wait needs both a row and its account_text view before the text is read, so the row
        // is already bound and not just attached.
        waitFor(() -> photos.getChildCount() > 0
                && photos.getChildAt(0).findViewById(R.id.account_text) != null);
        idle();
        // the door that called, as the server lists it
        assertEquals("100101010001", ((TextView) photos.getChildAt(0).findViewById(R.id.account_text)).getText().toString());

        photos.getChildAt(0).performClick();
        // getNextStartedActivity hands back the intent the row click started, taken from
        // Robolectric's record of the activity's launches.
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        // Only the end of the URL is compared, so the server's base address does not decide the
        // result; the file name pairs the account from the first row with -1.png.
        assertTrue(image.getStringExtra(ImageActivity.URL_KEY).endsWith("photos/100101010001-1.png"));
    }
}
