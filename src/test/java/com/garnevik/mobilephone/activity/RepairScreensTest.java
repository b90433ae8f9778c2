/*
 * Three tests cover repairs for an owner signed in before each test. An empty address is refused.
 * A repair with a gallery photo is submitted, then listed and deleted. Finally, a delete must
 * still hit the right local row when the list's tab changes before the server answers. Photos come
 * from bytes registered with the content resolver under a content URI, and the gallery's answer is
 * fed back with receiveResult. Server round trips and syncs are polled with waitFor, and local
 * state is checked through RepairDao.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.find;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.appcore.R;
import com.garnevik.mobilephone.db.dao.RepairDao;
import com.garnevik.mobilephone.model.RepairDef;
import com.garnevik.mobilephone.view.refresh.recyclerview.PullRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Repairs: a new repair with a photo from the gallery is uploaded and put on the server, then it
 * is listed as unhandled after the sync, and a long press deletes it on the server and locally.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairScreensTest {

    @Before
    public void setUp() throws Exception {
        signIn(OWNER);
    }

    @Test
    public void anEmptyAddressIsRefused() {
        RepairActivity repair = open(RepairActivity.class, new Intent());
        ((EditText) repair.findViewById(R.id.addrEditText)).setText("");
        ((EditText) repair.findViewById(R.id.cEditText)).setText("厨房水管漏水");
        repair.findViewById(R.id.submit_complaint_button).performClick();
        // The screen must stay open after this refusal.
        assertEquals("详细地址必须填写！", ShadowToast.getTextOfLatestToast());
        assertFalse(repair.isFinishing());
    }

    @Test
    public void submitListAndDeleteARepair() throws Exception {
        RepairActivity repair = open(RepairActivity.class, new Intent());
        GridView photos = repair.findViewById(R.id.complaint_photo_gridview);
        // A new repair's photo grid holds only the tile that adds a photo.
        assertEquals("only the add tile", 1, photos.getAdapter().getCount());

        // the gallery hands back a picture
        Uri picked = Uri.parse("content://media/external/images/media/1");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 40 by 30 PNG in memory; the resolver then serves these bytes for the picked
        // URI.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // Tapping the add tile opens a choice dialog, and its gallery option starts the pick for a
        // result.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        clickInDialog("从相册选取");
        Intent pick = shadowOf(repair).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the picked URI back as the gallery's result, just as the system would after a
        // pick.
        shadowOf(repair).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Decoding the photo runs asynchronously; the grid then holds the photo and the add tile.
        waitFor(() -> photos.getAdapter().getCount() == 2);

        ((EditText) repair.findViewById(R.id.cEditText)).setText("厨房水管漏水");
        repair.findViewById(R.id.submit_complaint_button).performClick();
        waitFor(() -> "报修信息提交成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(repair::isFinishing);
        // A successful submit closes the screen with result code 1.
        assertEquals(1, shadowOf(repair).getResultCode());

        RepairListActivity list = open(RepairListActivity.class, new Intent());
        RecyclerView rows = ((PullRecyclerView) list.findViewById(R.id.recyclerView)).getRefreshView();
        // The list screen's sync must store the new repair as unhandled before the tab is shown.
        waitFor(() -> {
            List<RepairDef> unhandled = RepairDao.getInstance().queryUnRepair();
            return unhandled != null && !unhandled.isEmpty();
        });
        list.findViewById(R.id.title_right_tab).performClick();
        // The rows are filled asynchronously after the tab tap.
        waitFor(() -> rows.getAdapter().getItemCount() >= 1);
        int before = rows.getAdapter().getItemCount();

        // onItemLongClick is called directly with position 0, which stands in for the long press.
        list.onItemLongClick(0);
        clickInDialog("确认");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the server confirms, exactly one row is gone from the adapter.
        assertEquals(before - 1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aRepairDeletedJustBeforeTheOtherTabIsShownIsTheOneDeletedLocally() throws Exception {
        // a handled repair, stored as the sync stores it, and a new unhandled one put on the server
        ContentValues handled = new ContentValues();
        // The handled repair gets its own _id and state 2, so it can be told apart from the new
        // one below.
        handled.put("_id", 900001);
        handled.put("content", "楼道灯不亮");
        handled.put("commit_time", "2026-11-01 08:00:00");
        handled.put("state", 2);
        RepairDao.getInstance().instertRepair(RuntimeEnvironment.getApplication(), handled);
        RepairActivity repair = open(RepairActivity.class, new Intent());
        ((EditText) repair.findViewById(R.id.cEditText)).setText("单元门禁打不开");
        repair.findViewById(R.id.submit_complaint_button).performClick();
        // The new repair must be on the server before the list screen syncs it.
        waitFor(repair::isFinishing);

        RepairListActivity list = open(RepairListActivity.class, new Intent());
        RecyclerView rows = ((PullRecyclerView) list.findViewById(R.id.recyclerView)).getRefreshView();
        waitFor(() -> !RepairDao.getInstance().queryUnRepair().isEmpty());
        list.findViewById(R.id.title_right_tab).performClick();
        // The id is recorded before the delete so the test can check which local row was removed.
        int unhandled = RepairDao.getInstance().queryUnRepair().get(0).getId();
        list.onItemLongClick(0);
        find(dialog(), TextView.class, "确认").performClick();
        // the handled tab is shown before the server's answer arrives
        list.findViewById(R.id.title_left_tab).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The unhandled repair must be deleted locally, while the handled one shown at position 0
        // must survive.
        assertFalse(RepairDao.getInstance().isExist(RuntimeEnvironment.getApplication(), unhandled));
        assertTrue(RepairDao.getInstance().isExist(RuntimeEnvironment.getApplication(), 900001));
        // The handled tab must still list every handled repair in the store.
        assertEquals(RepairDao.getInstance().queryRepaired().size(), rows.getAdapter().getItemCount());
    }
}
