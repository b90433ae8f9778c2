package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.activity.ScreensTestSupport.OWNER;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.OWNER_DOOR;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.clickInDialog;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.deviceSends;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.findInDialog;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.open;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.signIn;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.appcore.R;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.model.Fingerprint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device screens talk to a door device that has no LAN address, so their commands go by SIP; the
 * test plays the device and answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesScreensTest {

    private final List<JHMessageState> sent = new CopyOnWriteArrayList<>();
    private final Bundle extras = new Bundle();

    @Before
    public void setUp() throws Exception {
        signIn(OWNER);
        DALDEZOCore.addListener((DALDEZOListener.MessageStateListener) sent::add);
        Devices door = new Devices();
        door.setSipNum(OWNER_DOOR);
        door.setType(1);
        door.setPassword("123456");
        extras.putSerializable("DEVICES_KEY", door);
    }

    private boolean deviceGot(String type) {
        for (JHMessageState state : sent) {
            if (OWNER_DOOR.equals(state.getAccount()) && state.getContent().contains("\"" + type + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aliasIsSetByTheDevicesReply() throws Exception {
        DevicesInfoActivity info = open(DevicesInfoActivity.class, new Intent().putExtras(extras));
        info.findViewById(R.id.rLayoutSettingAlias).performClick();
        ((EditText) findInDialog(R.id.eTextDeviceName)).setText("东门");
        clickInDialog("确定");
        waitFor(() -> deviceGot("SETTING_ALIAS_TYPE"));

        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson("ok", 1, "SETTING_ALIAS_TYPE")));
        waitFor(() -> "设置别名成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongOldPasswordSendsNothing() throws Exception {
        DevicesInfoActivity info = open(DevicesInfoActivity.class, new Intent().putExtras(extras));
        info.findViewById(R.id.rLayoutModifyPassword).performClick();
        ((EditText) findInDialog(R.id.input_old_password)).setText("654321");
        ((EditText) findInDialog(R.id.input_new_password)).setText("888888");
        ((EditText) findInDialog(R.id.input_again_password)).setText("888888");
        clickInDialog("确定");
        assertEquals("原密码错误！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(!deviceGot("MODIFY_PASSWORD_TYPE"));
    }

    @Test
    public void fingerprintsAreSyncedAndDeletedByTheDevicesReplies() throws Exception {
        FingerprintActivity list = open(FingerprintActivity.class, new Intent().putExtras(extras));
        waitFor(() -> deviceGot("GET_FINGERPRINT_INFO_TYPE"));
        Fingerprint fingerprint = new Fingerprint();
        fingerprint.setId(7);
        fingerprint.setName("张业主");
        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson(fingerprint, 1, "GET_FINGERPRINT_INFO_TYPE")));
        RecyclerView rows = list.findViewById(R.id.fingerprint_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // the same fingerprint again is not listed twice
        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson(fingerprint, 1, "GET_FINGERPRINT_INFO_TYPE")));
        Thread.sleep(300);
        ScreensTestSupport.idle();
        assertEquals(1, rows.getAdapter().getItemCount());

        extras.putSerializable("FINGERPRINT_KEY", fingerprint);
        FingerprintRecordingActivity entry = open(FingerprintRecordingActivity.class, new Intent().putExtras(extras));
        entry.findViewById(R.id.btn_delete).performClick();
        clickInDialog("确定");
        waitFor(() -> deviceGot("DELETE_FINGERPRINT_INFO"));
        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson("", 1, "DELETE_FINGERPRINT_INFO")));
        waitFor(entry::isFinishing);
        assertEquals(FingerprintActivity.REQUEST_CODE_DELETE, shadowOf(entry).getResultCode());
    }
}
