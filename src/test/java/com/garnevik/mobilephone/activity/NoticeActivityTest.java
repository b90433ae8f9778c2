/*
 * Three tests cover the notice list on a signed-in owner: notices fetched from the server, notices
 * inserted straight through NoticeDao, and the read state. The list lives inside a pull-to-refresh
 * container, so find locates the inner ListView and a private pull-up method is called by
 * reflection to page. Loading and marking as read happen in the background, so counts are polled
 * with waitFor.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.OWNER_ROOM;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.find;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.appcore.R;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.manage.AppEventManager;
import com.garnevik.mobilephone.view.refresh.listview.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * Notices: those the sign-in fetched from getUpdatedData are listed, and the selected one is
 * deleted; stored notices come ten at a time, are read once shown, and nothing selected deletes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Test
    public void theFetchedNoticesAreListedAndTheSelectedOneIsDeleted() throws Exception {
        signIn(OWNER);
        // on registration the app fetches the notices of the current role, as on any later start
        AppEventManager.getInstance().requestNotices();

        NoticeActivity screen = open(NoticeActivity.class, new Intent());
        ListView list = find(screen.findViewById(R.id.notify_list), ListView.class, null);
        ListAdapter adapter = list.getAdapter();
        // The fetched notices arrive asynchronously; the test needs at least two before deleting.
        waitFor(() -> adapter.getCount() >= 2);
        int before = adapter.getCount();

        // a long press starts selecting; the first notice is ticked, then deleted
        View row = adapter.getView(0, null, list);
        // A long press on the row's layout_btn switches the list into selection mode.
        row.findViewById(R.id.layout_btn).performLongClick();
        idle();
        // The row view is built again after idle so that it reflects selection mode and shows the
        // checkbox.
        row = adapter.getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.right_button).performClick();
        clickInDialog("确定");
        assertEquals(before - 1, adapter.getCount());
    }

    @Test
    public void noticesComeTenAtATimeAreReadOnceShownAndNothingSelectedIsNotDeleted() throws Exception {
        signIn(OWNER);
        // i runs from 10 to 21, giving 12 notices with distinct uuids T10 to T21 and distinct
        // times; readState 2 is stored as in the unread notice of the last test.
        for (int i = 10; i < 22; i++) {
            ContentValues notice = new ContentValues();
            notice.put("titile", "通知" + i);
            notice.put("context", "内容" + i);
            notice.put("uuid", "T" + i);
            notice.put("time", "2026-11-" + i + " 08:00:00");
            notice.put("readState", 2);
            notice.put("bindingRoom", OWNER_ROOM);
            NoticeDao.instance().insertByNotice(RuntimeEnvironment.getApplication(), notice);
        }
        // 12 are stored but getNotice returns 10, one page, once the inserts have landed.
        waitFor(() -> NoticeDao.instance().getNotice() != null && NoticeDao.instance().getNotice().size() == 10);

        NoticeActivity screen = open(NoticeActivity.class, new Intent());
        ListAdapter adapter = find(screen.findViewById(R.id.notify_list), ListView.class, null).getAdapter();
        assertEquals(10, adapter.getCount());
        // Showing the first page must leave no unread notice in the store.
        waitFor(() -> NoticeDao.instance().getUnreadNoticeCount() == 0);

        // a pull at the end of the list loads the next page
        Method pullUp = PullToRefreshBase.class.getDeclaredMethod("startPullUpLoad");
        pullUp.setAccessible(true);
        pullUp.invoke(screen.findViewById(R.id.notify_list));
        // The second page adds the remaining 2 notices, giving 12 rows.
        waitFor(() -> adapter.getCount() >= 12);

        screen.findViewById(R.id.right_button).performClick();
        // With nothing selected the delete button shows a tip and opens no confirm dialog.
        assertEquals("没有可删除的内容", MainActivityTest.tip());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNoticeThatArrivedAfterTheLastLoadIsReadOnceShown() throws Exception {
        signIn(OWNER);
        // the notices are loaded with none unread; then an unread one arrives, just before the screen opens
        ContentValues notice = new ContentValues();
        notice.put("titile", "通知");
        notice.put("uuid", "T1");
        notice.put("time", "2026-11-10 08:00:00");
        // readState 1 is stored for the notice that counts as already read.
        notice.put("readState", 1);
        notice.put("bindingRoom", OWNER_ROOM);
        NoticeDao.instance().insertByNotice(RuntimeEnvironment.getApplication(), notice);
        // This waits until the first notice is loaded before the unread one is added.
        waitFor(() -> NoticeDao.instance().getNotice() != null && NoticeDao.instance().getNotice().size() == 1);
        notice.put("uuid", "T2");
        notice.put("readState", 2);
        // No wait follows this insert, so the unread notice arrives after the last load, just
        // before the screen opens.
        NoticeDao.instance().insertByNotice(RuntimeEnvironment.getApplication(), notice);

        open(NoticeActivity.class, new Intent());
        waitFor(() -> NoticeDao.instance().getUnreadNoticeCount() == 0);
    }
}
