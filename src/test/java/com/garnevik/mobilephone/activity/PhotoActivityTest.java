package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.activity.ScreensTestSupport.OWNER;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.open;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.signIn;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.appcore.R;
import com.daldezo.bean.api.JHPhotoInfo;
import com.garnevik.mobilephone.adapter.PhotoAdapter;
import com.garnevik.mobilephone.fragment.PhotoFragment2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Photos: the call photos of the signed-in account come from getUserPhotoList, and a tap opens
 * the viewer with the photo's address.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void callPhotosAreListedAndOpenInTheViewer() throws Exception {
        signIn(OWNER);
        PhotoActivity screen = open(PhotoActivity.class, new Intent());
        PhotoFragment2 calls = (PhotoFragment2) screen.getSupportFragmentManager().findFragmentByTag(PhotoFragment2.class.getName());
        RecyclerView list = findList(calls.getView());
        waitFor(() -> list.getAdapter() != null && photos(list) == 1);

        JHPhotoInfo photo = ((PhotoAdapter) adapter(list)).getItem(0);
        calls.onItemClick(null, null, 0);
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(photo.getUrl(), viewer.getStringExtra(ImageActivity.URL_KEY));
    }

    private static RecyclerView.Adapter adapter(RecyclerView list) {
        return list.getAdapter();
    }

    private static int photos(RecyclerView list) {
        // the adapter adds one footer row
        return adapter(list).getItemCount() - 1;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
