/*
 * Drives the door device screens for alias, password, fingerprints, app update, bindings and the
 * password query, each opened with a door Devices object under DEVICES_KEY. Each command the app
 * sends to OWNER_DOOR is caught in the sentMessages list and matched by its quoted type. The test
 * then plays the device by sending back a BaseJson carrying the same type, and asserts on toasts,
 * lists, result codes and finishing. To check a refused input, the test waits briefly and confirms
 * that no command of that type went out. setUp rebuilds the shared extras bundle for each test,
 * and one test adds to it.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.OWNER_DOOR;
import static com.garnevik.mobilephone.TestSupport.OWNER_ROOM;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.collect;
import static com.garnevik.mobilephone.TestSupport.deviceSends;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.sent;
import static com.garnevik.mobilephone.TestSupport.sentMessages;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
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
import com.garnevik.mobilephone.adapter.BindingDeviceAdapter;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.model.BindingDevices;
import com.garnevik.mobilephone.model.Devices;
import com.garnevik.mobilephone.model.Fingerprint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Device screens talk to a door device that has no LAN address, so their commands go by SIP; the
 * test plays the device and answers.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesScreensTest {

    /**
     * The family member the owner authorizes in the bindings test, whose binding is then removed.
     */
    private static final String FAMILY = "13600136031";
    private List<JHMessageState> sent;
    /**
     * Filled in setUp; the fingerprint test later adds FINGERPRINT_KEY, so the entry screen in
     * that test gets both keys.
     */
    private final Bundle extras = new Bundle();

    @Before
    public void setUp() throws Exception {
        signIn(OWNER);
        sent = sentMessages();
        Devices door = new Devices();
        door.setSipNum(OWNER_DOOR);
        door.setType(1);
        // The password tests rely on this being the current password, so 654321 counts as a wrong
        // old one.
        door.setPassword("123456");
        extras.putSerializable("DEVICES_KEY", door);
    }

    private boolean deviceGot(String type) {
        // Quoting the type matches it only as a whole JSON string, not as part of a longer value.
        return sent(sent, OWNER_DOOR, "\"" + type + "\"");
    }

    @Test
    public void aliasIsSetByTheDevicesReply() throws Exception {
        DevicesInfoActivity info = open(DevicesInfoActivity.class, new Intent().putExtras(extras));
        info.findViewById(R.id.rLayoutSettingAlias).performClick();
        ((EditText) dialog().findViewById(R.id.eTextDeviceName)).setText("东门");
        clickInDialog("确定");
        waitFor(() -> deviceGot("SETTING_ALIAS_TYPE"));

        // "ok", 1 and the command's type make the device's confirmation of the alias.
        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson("ok", 1, "SETTING_ALIAS_TYPE")));
        waitFor(() -> "设置别名成功".equals(ShadowToast.getTextOfLatestToast()));
        // The device's reply must not be stored as an unread chat message from the door.
        assertEquals("the reply is no chat message", 0, MessageDao.getSingleton().getUnreadMessagesCount(OWNER_DOOR));
    }

    @Test
    public void aWrongOldPasswordSendsNothingAndTheRightOneIsChangedByTheDevicesReply() throws Exception {
        DevicesInfoActivity info = open(DevicesInfoActivity.class, new Intent().putExtras(extras));
        changePassword(info, "654321", "888888");
        // 654321 differs from the password set in setUp, so the screen refuses it before sending.
        assertEquals("原密码错误！", ShadowToast.getTextOfLatestToast());
        // The wait gives a wrongly sent command time to appear before the negative check.
        Thread.sleep(300);
        assertTrue(!deviceGot("MODIFY_PASSWORD_TYPE"));

        changePassword(info, "123456", "888888");
        waitFor(() -> deviceGot("MODIFY_PASSWORD_TYPE"));
        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson("ok", 1, "MODIFY_PASSWORD_TYPE")));
        waitFor(info::isFinishing);
        // Once the device confirms the change, the screen finishes with result code 2.
        assertEquals(2, shadowOf(info).getResultCode());
    }

    @Test
    public void anEmptyNewPasswordIsRefusedAndNothingIsSent() throws Exception {
        DevicesInfoActivity info = open(DevicesInfoActivity.class, new Intent().putExtras(extras));
        changePassword(info, "123456", "");
        assertEquals("新密码不能为空！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(!deviceGot("MODIFY_PASSWORD_TYPE"));
    }

    /**
     * The confirm field gets the new password too, so only the old-password and empty checks
     * decide.
     */
    private static void changePassword(DevicesInfoActivity info, String oldPassword, String newPassword) {
        info.findViewById(R.id.rLayoutModifyPassword).performClick();
        ((EditText) dialog().findViewById(R.id.input_old_password)).setText(oldPassword);
        ((EditText) dialog().findViewById(R.id.input_new_password)).setText(newPassword);
        ((EditText) dialog().findViewById(R.id.input_again_password)).setText(newPassword);
        clickInDialog("确定");
    }

    @Test
    public void fingerprintsAreSyncedAndDeletedByTheDevicesReplies() throws Exception {
        FingerprintActivity list = open(FingerprintActivity.class, new Intent().putExtras(extras));
        waitFor(() -> deviceGot("GET_FINGERPRINT_INFO_TYPE"));
        Fingerprint fingerprint = new Fingerprint();
        fingerprint.setId(7);
        fingerprint.setName("张业主");
        // One fingerprint with id 7, as the device's reply to the sync command.
        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson(fingerprint, 1, "GET_FINGERPRINT_INFO_TYPE")));
        RecyclerView rows = list.findViewById(R.id.fingerprint_list);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // the same fingerprint again is not listed twice
        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson(fingerprint, 1, "GET_FINGERPRINT_INFO_TYPE")));
        // The sleep and idle let a duplicate row arrive before the exact count is checked.
        Thread.sleep(300);
        idle();
        assertEquals(1, rows.getAdapter().getItemCount());

        // Passed to the entry screen so its delete targets this fingerprint.
        extras.putSerializable("FINGERPRINT_KEY", fingerprint);
        FingerprintRecordingActivity entry = open(FingerprintRecordingActivity.class, new Intent().putExtras(extras));
        entry.findViewById(R.id.btn_delete).performClick();
        clickInDialog("确定");
        waitFor(() -> deviceGot("DELETE_FINGERPRINT_INFO"));
        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson("", 1, "DELETE_FINGERPRINT_INFO")));
        waitFor(entry::isFinishing);
        // REQUEST_CODE_DELETE is the result the entry screen returns after the device confirms.
        assertEquals(FingerprintActivity.REQUEST_CODE_DELETE, shadowOf(entry).getResultCode());
    }

    @Test
    public void aFingerprintEntryGoesToTheDeviceWithItsName() throws Exception {
        FingerprintRecordingActivity entry = open(FingerprintRecordingActivity.class, new Intent().putExtras(extras));
        ((EditText) entry.findViewById(R.id.edit_name)).setText("李家人");
        entry.findViewById(R.id.btn_confirm).performClick();
        // The name must reach the device as its own quoted JSON string in a sent message.
        waitFor(() -> deviceGot("ENTRY_FINGERPRINT_INFO") && deviceGot("李家人"));
        // No device reply is injected: 确定 in the screen's own dialog finishes it with
        // REQUEST_CODE_ENTRY.
        clickInDialog("确定");
        assertTrue(entry.isFinishing());
        assertEquals(FingerprintActivity.REQUEST_CODE_ENTRY, shadowOf(entry).getResultCode());
    }

    @Test
    public void theDeviceAppUpdateIsConfirmedByTheDevice() throws Exception {
        UpdateAppActivity update = open(UpdateAppActivity.class, new Intent().putExtras(extras));
        update.findViewById(R.id.btn_update_app).performClick();
        waitFor(() -> deviceGot("UPDATE_APP"));
        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson("ok", 1, "UPDATE_APP")));
        // The confirm dialog shows only after the device's reply.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickInDialog("确定");
        assertTrue(update.isFinishing());
    }

    @Test
    public void theIndoorUnitsBindingsAreListedAndOneIsRemoved() throws Exception {
        List<String> done = new ArrayList<>();
        DALDEZOCore.getUserService().authorizeOwner("李家人", FAMILY, collect(done));
        // The callback from collect adds the outcome to done; the first entry is read once one
        // arrives.
        waitFor(() -> !done.isEmpty());
        assertEquals("授权成功", done.get(0));

        Devices indoor = new Devices();
        indoor.setSipNum(OWNER_ROOM);
        // Type 4 with OWNER_ROOM is the indoor unit whose bindings are listed.
        indoor.setType(4);
        Bundle device = new Bundle();
        device.putSerializable("DEVICES_KEY", indoor);
        BindingListActivity list = open(BindingListActivity.class, new Intent().putExtras(device));
        RecyclerView rows = list.findViewById(R.id.bindingList);
        BindingDeviceAdapter adapter = (BindingDeviceAdapter) rows.getAdapter();
        // The list loads on its own; waiting for FAMILY means the new binding is in it.
        waitFor(() -> indexOf(adapter, FAMILY) >= 0);
        int before = adapter.getItems().size();
        assertTrue(indexOf(adapter, OWNER) >= 0);

        // Only the row's position is given, for FAMILY's binding.
        list.onItemLongClick(null, null, indexOf(adapter, FAMILY));
        clickInDialog("确定");
        waitFor(() -> "解除绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one row fewer, and FAMILY's row is gone.
        assertEquals(before - 1, adapter.getItems().size());
        assertEquals(-1, indexOf(adapter, FAMILY));
    }

    @Test
    public void theDevicePasswordIsQueriedAfterTheSmsCheck() throws Exception {
        String phone = "13600136032";
        QueryDevicesPasswordActivity query = open(QueryDevicesPasswordActivity.class, new Intent().putExtras(extras));
        ((EditText) query.findViewById(R.id.username)).setText(phone);
        query.findViewById(R.id.request_code_btn).performClick();
        waitFor(() -> query.findViewById(R.id.Rlayout_inout_code).getVisibility() == android.view.View.VISIBLE);
        // The code issued for this phone, read from the test support.
        String code = ScreensATestSupport.smsCode(phone);

        ((EditText) query.findViewById(R.id.input_code_et)).setText(code.equals("1000") ? "1001" : "1000");
        query.findViewById(R.id.next_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code sends no query to the device.
        assertTrue(!deviceGot("QUERY_PASSWORD_KEY"));

        ((EditText) query.findViewById(R.id.input_code_et)).setText(code);
        query.findViewById(R.id.next_btn).performClick();
        waitFor(() -> deviceGot("QUERY_PASSWORD_KEY"));
        // The device's reply carries the password as its payload, which the result text then
        // shows.
        deviceSends(OWNER_DOOR, JSON.toJSONString(new BaseJson("654321", 1, "QUERY_PASSWORD_KEY")));
        android.widget.TextView result = query.findViewById(R.id.textResult);
        waitFor(() -> result.getText().toString().equals("查询设备成功，密码为：654321"));
    }

    private static int indexOf(BindingDeviceAdapter adapter, String username) {
        List<BindingDevices> items = adapter.getItems();
        // The null check lets waitFor poll before the adapter has items, returning -1 then.
        for (int i = 0; items != null && i < items.size(); i++) {
            if (username.equals(items.get(i).getUsername())) return i;
        }
        return -1;
    }
}
