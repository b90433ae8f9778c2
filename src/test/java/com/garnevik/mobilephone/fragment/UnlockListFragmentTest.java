/*
 * Signs in as MANAGER, opens DevicesList and long-presses each of the first three doors, pressing
 * the pin option in the dialog that opens. Afterwards the SDK's unlock list must hold exactly two
 * pinned doors, and the last toast must be the limit message. The third press is the one that
 * reaches the limit.
 */
package com.garnevik.mobilephone.fragment;

import static com.garnevik.mobilephone.TestSupport.MANAGER;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.appcore.R;
import com.daldezo.bean.api.db.Device;
import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.activity.DevicesList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The unlock list of the devices screen (a manager sees the community's doors): a long press pins a
 * door for quick unlock, at most two.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockListFragmentTest {

    /**
     * Adds up getIsQuickUnlock over every device, which counts pins while each flag is 0 or 1;
     * flags 1, 1, 0 give 2.
     */
    private static int pinned(List<Device> devices) {
        int count = 0;
        for (Device device : devices) {
            count += device.getIsQuickUnlock();
        }
        return count;
    }

    @Test
    public void atMostTwoDoorsArePinnedForQuickUnlock() throws Exception {
        signIn(MANAGER);
        DevicesList screen = Robolectric.buildActivity(DevicesList.class).setup().get();
        idle();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The loop below indexes rows 0 to 2, so at least three rows must be laid out.
        assertTrue("the community's doors", list.getChildCount() >= 3);

        // three doors not pinned yet: the pin option shows for each
        for (int i = 0; i < 3; i++) {
            // The pin option is still visible for the third door, so the limit is enforced when
            // the option is pressed rather than by hiding it.
            list.getChildAt(i).performLongClick();
            idle();
            View pin = ShadowDialog.getLatestDialog().findViewById(R.id.on_top_tv);
            assertEquals(View.VISIBLE, pin.getVisibility());
            pin.performClick();
            idle();
        }
        // The count is read from the SDK's stored unlock list, not from the screen, so it covers
        // what was actually saved.
        assertEquals(2, pinned(DALDEZOCore.getJHYLService().getAllUnlock()));
        assertEquals("至多只能设置两个快捷开锁！", ShadowToast.getTextOfLatestToast());
    }
}
