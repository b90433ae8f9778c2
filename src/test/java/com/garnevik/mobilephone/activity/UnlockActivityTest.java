package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.activity.ScreensTestSupport.MANAGER;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.OWNER;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.open;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.signIn;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appcore.R;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.utils.RoleUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Open a door from the unlock screen: the chosen door number goes by SIP message to the current
 * role's door device, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {

    @Test
    public void theChosenDoorNumberGoesToTheRolesDevice() throws Exception {
        signIn(OWNER);
        List<JHMessageState> sent = new CopyOnWriteArrayList<>();
        DALDEZOCore.addListener((DALDEZOListener.MessageStateListener) sent::add);

        UnlockActivity unlock = open(UnlockActivity.class, new Intent());
        assertEquals(View.VISIBLE, unlock.findViewById(R.id.lLayoutNum).getVisibility());
        unlock.findViewById(R.id.table_text_2).performClick();
        assertTrue(unlock.isFinishing());

        waitFor(() -> {
            for (JHMessageState state : sent) {
                JSONObject json = JSON.parseObject(state.getContent());
                if (RoleUtils.getDeviceAccount().equals(state.getAccount()) && "unlock-outdoor".equals(json.getString("type"))
                        && json.getJSONObject("data").getIntValue("unlockNumber") == 2) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aManagerIsSentToItsDeviceList() throws Exception {
        signIn(MANAGER);
        UnlockActivity unlock = open(UnlockActivity.class, new Intent("com.garnevik.action.SHORTCUT").putExtra("TYPE", true));
        waitFor(unlock::isFinishing);
        assertTrue(MainActivityTest.tip().startsWith("管理手机号不能快捷开锁"));
    }
}
