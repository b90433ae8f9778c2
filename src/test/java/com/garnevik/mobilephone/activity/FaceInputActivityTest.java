/*
 * Tests face registration by a manager. The owner list screen fills its building, unit, floor and
 * room dropdowns from the server, and a row's face input button starts the input screen. The test
 * feeds the camera one preview frame, confirms the photo and picks a gender, then reads the
 * owner's face record from the server by ownerCode to check the stored gender. Rows are created
 * and bound straight from the adapter, so their buttons can be clicked without the list laying
 * them out.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.MANAGER;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.entries;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.pick;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.arc.face.fragment.RegisterFragment;
import com.daldezo.api.http.OkHttpUtils;
import com.daldezo.api.http.callback.HttpCallback;
import com.daldezo.api.http.request.HttpParams;
import com.garnevik.mobilephone.config.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Face records: the owners of the chosen room come from the server; the camera's frame is
 * photographed, the picture and its feature are uploaded to the storage replacement and saved with
 * saveFace; "see face" then shows the stored picture.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceInputActivityTest {

    @Test
    public void aRoomsOwnerGetsAFaceRecord() throws Exception {
        signIn(MANAGER);
        FaceOwnerListActivity owners = open(FaceOwnerListActivity.class, new Intent());
        // The building dropdown stays empty until the server's answer arrives.
        waitFor(() -> entries(owners.findViewById(R.id.buildingDropDown)) > 0);
        // Picks go top-down, since the floors offered depend on the chosen unit, as the second
        // test shows.
        pick(owners.findViewById(R.id.buildingDropDown), 0);
        pick(owners.findViewById(R.id.unitDropDown), 0);
        pick(owners.findViewById(R.id.floorDropDown), 0);
        pick(owners.findViewById(R.id.roomNumDropDown), 0);
        RecyclerView list = owners.findViewById(R.id.rViewOwnerInfo);
        waitFor(() -> list.getAdapter().getItemCount() >= 1);

        row(list).findViewById(R.id.btnFaceInput).performClick();
        // The button only starts an intent; that intent, with its ownerCode, is opened directly.
        Intent input = shadowOf(owners).getNextStartedActivity();
        FaceInputActivity screen = open(FaceInputActivity.class, input);
        photograph(screen);
        // Kept so the test can check that confirming closes the photo dialog.
        Dialog photo = ShadowDialog.getLatestDialog();
        dialog().findViewById(R.id.btnConfirm).performClick();
        // no gender is known yet: the user picks one, 女
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(photo.isShowing());
        waitFor(() -> "录制成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(screen::isFinishing);
        // the server keeps the picked gender (1 女)
        String[] saved = new String[1];
        HttpParams owner = new HttpParams();
        owner.put("ownerCode", input.getStringExtra("ownerCode"));
        // Asked for independently of the screen, with the same ownerCode the input screen
        // received.
        OkHttpUtils.post(ApiUrls.getInstance().getFaceInfoUrl(), owner, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                saved[0] = response;
            }
        });
        waitFor(() -> saved[0] != null);
        // A sex of "1" confirms that item 1 in the gender list was saved.
        assertEquals("1", JSON.parseObject(saved[0]).getJSONObject("data").getString("sex"));

        // The row is bound again, so it reflects the face record just stored.
        row(list).findViewById(R.id.btnSeeFace).performClick();
        waitFor(() -> {
            View face = dialog().findViewById(R.id.iViewSeeFace);
            return face != null && face.getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void eachUnitOffersItsOwnFloorsAndRooms() throws Exception {
        signIn(MANAGER);
        FaceOwnerListActivity owners = open(FaceOwnerListActivity.class, new Intent());
        waitFor(() -> entries(owners.findViewById(R.id.buildingDropDown)) > 0);
        pick(owners.findViewById(R.id.buildingDropDown), 0);
        // 1栋's 2单元 has 4 floors of 3 rooms, its 1单元 3 floors of 2
        pick(owners.findViewById(R.id.unitDropDown), 1);
        // Unit index 1 is 2单元, so 4 floors; floor 0 then offers 3 rooms.
        assertEquals(4, entries(owners.findViewById(R.id.floorDropDown)));
        pick(owners.findViewById(R.id.floorDropDown), 0);
        assertEquals(3, entries(owners.findViewById(R.id.roomNumDropDown)));
    }

    /** The camera device delivers a frame (NV21, a grey picture). */
    private static void photograph(FaceInputActivity screen) throws Exception {
        // The capture fragment is found by its class name used as the tag.
        RegisterFragment capture = (RegisterFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(RegisterFragment.class.getName());
        // The camera field is private and read by reflection, so renaming it breaks this helper.
        Field field = RegisterFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        assertNotNull("the preview runs", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 frame is width times height luma bytes plus half as much chroma, so a 640x480
        // preview gives 640*480*3/2 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0x80);
        // Hands the frame to the preview callback the fragment set on this camera; idle runs
        // whatever it posts.
        shadowOf(camera).invokePreviewCallback(frame);
        idle();
    }

    /** The list's first row (the room's owner), as the list binds it. */
    private static View row(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder for position 0 comes from the real adapter, so the returned view has the
        // row's click listeners although it is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView;
    }
}
