package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.activity.ScreensTestSupport.OWNER;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.OWNER_DOOR;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.open;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.signIn;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.AdapterView;

import com.appcore.R;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.fragment.PhotoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Photos: the snapshots in the pictures folder are listed on their tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    @Test
    public void snapshotsInThePicturesFolderAreListed() throws Exception {
        signIn(OWNER);
        File dir = new File(AppConstants.picDir);
        dir.mkdirs();
        File snapshot = new File(dir, "time20261214090000photo" + OWNER_DOOR + ".png");
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        PhotoActivity screen = open(PhotoActivity.class, new Intent());
        screen.findViewById(R.id.title_right_tab).performClick();
        PhotoFragment snapshots = (PhotoFragment) screen.getSupportFragmentManager().findFragmentByTag(PhotoFragment.class.getName());
        View list = snapshots.getView().findViewById(R.id.list);
        waitFor(() -> adapter(list) != null && adapter(list).getCount() >= 1);
        snapshot.delete();
    }

    private static ListAdapter adapter(View list) {
        return list instanceof AdapterView ? (ListAdapter) ((AdapterView) list).getAdapter() : null;
    }
}
