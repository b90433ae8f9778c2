package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.activity.ScreensTestSupport.OWNER;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.clickInDialog;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.idle;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.open;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.signIn;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.appcore.R;
import com.garnevik.mobilephone.manage.AppEventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Notices: those the sign-in fetched from getUpdatedData are listed, and the selected one is
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void theFetchedNoticesAreListedAndTheSelectedOneIsDeleted() throws Exception {
        signIn(OWNER);
        // on registration the app fetches the notices of the current role, as on any later start
        AppEventManager.getInstance().requestNotices();

        NoticeActivity screen = open(NoticeActivity.class, new Intent());
        ListView list = findList(screen.findViewById(R.id.notify_list));
        ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() >= 2);
        int before = adapter.getCount();

        // a long press starts selecting; the first notice is ticked, then deleted
        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.layout_btn).performLongClick();
        idle();
        row = adapter.getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.right_button).performClick();
        clickInDialog("确定");
        assertEquals(before - 1, adapter.getCount());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
