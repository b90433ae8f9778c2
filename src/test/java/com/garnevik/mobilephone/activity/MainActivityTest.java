/*
 * One test follows a signed-in account from having no role to having an owner application under
 * review. It taps the first home-page grid button and reads toasts, both plain toasts and
 * custom-view ones through tip(). It then files the owner application through the user service
 * directly, waits until a role exists, and taps again.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.started;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.appcore.R;
import com.daldezo.bean.api.JHOwnerInfo;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.config.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The home page's buttons are gated by the role: a signed-in account without a role is sent to
 * apply as owner (and the door shortcut says there is no room), and while the application is under
 * review the button only says so.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Opens a fresh main screen on every call, so the second tap sees the role that now exists;
     * idle runs the posted work, so the started activity and toast are recorded.
     */
    private static void tapFirstHomeButton() {
        GridView buttons = open(MainActivity.class, new Intent()).findViewById(R.id.more_gridview);
        buttons.performItemClick(null, 0, 0);
        idle();
    }

    /** The text of the tip (a toast with its own view) shown last. */
    static String tip() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when there is no toast or when the latest one has no custom view; otherwise
        // it reads the text view with id text inside that view.
        return toast == null || toast.getView() == null ? null
                : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void withoutARoleAButtonAsksToApplyAndUnderReviewItSaysSo() throws Exception {
        String phone = "13700137091";
        ScreensATestSupport.newAccount(phone, true);
        // Marks the account as signed in through the stored flag that AppConstants.signInKey
        // names.
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), AppConstants.signInKey, true);
        tapFirstHomeButton();
        started(RegisterOwnerActivity.class);
        assertEquals("还没有绑定房号哦，在这里申请成为业主吧！", ShadowToast.getTextOfLatestToast());
        // the door shortcut says there is no room to open
        open(UnlockActivity.class, new Intent("com.garnevik.action.SHORTCUT").putExtra("TYPE", true));
        waitFor(() -> "您还没有绑定房间，请先申请业主或家属权限".equals(tip()));

        JHOwnerInfo owner = new JHOwnerInfo();
        owner.setOwnerName("王申请");
        owner.setOwnerMob(phone);
        owner.setCommCode("1001");
        owner.setAreaCode("01");
        owner.setBuildingCode("02");
        owner.setRoomCode("0302");
        // A one-element array lets the anonymous callback hand back its answer; null means the
        // server has not answered yet.
        String[] applied = {null};
        DALDEZOCore.getUserService().registeredOwner(owner, new JHCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Syncing the account after success is what gives it a current role, which the
                // wait below depends on.
                DALDEZOCore.getUserService().syncAccountInfo(null);
                applied[0] = "ok";
            }

            @Override
            public void onFailure(int code, String reason) {
                applied[0] = reason;
            }
        });
        // The test waits for both the answer and the role, because the second tap reads the role.
        waitFor(() -> applied[0] != null && DALDEZOCore.getUserService().getCurrentRole() != null);
        assertEquals("ok", applied[0]);
        tapFirstHomeButton();
        assertEquals("正在审核中敬请等待……", ShadowToast.getTextOfLatestToast());
    }
}
