/*
 * Robolectric tests of the device-settings screen, driven through its widgets with the TestSupport
 * helpers. Those helpers sign in, open screens, wait on background work and capture outgoing SIP
 * messages. The first test fills the dropdowns and the password dialog and submits. It then finds
 * the SETTING_INFO_TYPE message addressed to the device and checks the composed account and
 * password. Last, it plays the device's UDP acknowledgement and expects the screen to finish with
 * a success toast and result code 2. The second test destroys the screen before the
 * acknowledgement and checks that the reply still reaches UdpClient but produces no success toast.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.MANAGER;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.find;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.open;
import static com.garnevik.mobilephone.TestSupport.sentMessages;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.entries;
import static com.garnevik.mobilephone.activity.ScreensATestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appcore.R;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessageState;
import com.garnevik.mobilephone.device.manager.UdpClient;
import com.garnevik.mobilephone.model.Devices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A manager configures a new device: door type, building, unit and number from the community's
 * units, the community password; the settings go to the device, and the device's UDP reply
 * (the test plays the device on this machine's port 37575) closes the screen as applied.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingDevicesActivityTest {

    /**
     * The screen is opened for this account, and the outgoing settings message is matched by this
     * addressee.
     */
    private static final String NEW_DEVICE = "10010000000b";

    @Test
    public void aManagerSetsUpADoorDevice() throws Exception {
        signIn(MANAGER);
        // The list is read again inside waitFor after the submit, so it must keep filling after
        // this call.
        List<JHMessageState> sent = sentMessages();
        // Getting the instance before the screen opens puts the UDP client in place, so the
        // acknowledgement sent later has a receiver.
        UdpClient.getInstance();
        Devices device = new Devices();
        device.setSipNum(NEW_DEVICE);
        device.setType(1);
        Bundle extras = new Bundle();
        // The screen reads the device to configure from this extra key.
        extras.putSerializable("DEVICES_KEY", device);
        SettingDevicesActivity screen = open(SettingDevicesActivity.class, new Intent().putExtras(extras));

        pick(screen.findViewById(R.id.DropDownSettingDevices), 1);
        // The buildings load asynchronously after the door type is picked, so the test waits for
        // entries before choosing one.
        waitFor(() -> entries(screen.findViewById(R.id.DropDownListBuilding)) > 0);
        pick(screen.findViewById(R.id.DropDownListBuilding), 0);
        pick(screen.findViewById(R.id.DropDownListUnit), 0);
        pick(screen.findViewById(R.id.dropDownDevice), 0);
        screen.findViewById(R.id.rLayoutCommPassword).performClick();
        find(dialog(), EditText.class, null).setText("888888");
        clickInDialog("确定");
        screen.findViewById(R.id.submit_setting_button).performClick();

        // A one-element array lets the lambda store what it finds; the loop keeps the last
        // matching message.
        JSONObject[] settings = new JSONObject[1];
        waitFor(() -> {
            for (JHMessageState state : sent) {
                if (NEW_DEVICE.equals(state.getAccount()) && state.getContent().contains("SETTING_INFO_TYPE")) {
                    settings[0] = JSON.parseObject(state.getContent()).getJSONObject("data");
                }
            }
            return settings[0] != null;
        });
        // The sent account is composed from the chosen building, unit and number, not copied from
        // NEW_DEVICE ("10010000000b" becomes "100101010001").
        assertEquals("100101010001", settings[0].getString("sipNum"));
        assertEquals("888888", settings[0].getString("password"));

        // The reply goes to the loopback address, where UdpClient in this process receives it.
        deviceAcknowledges();
        waitFor(screen::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // Success is reported with result code 2, not RESULT_OK (-1).
        assertEquals(2, shadowOf(screen).getResultCode());
    }

    @Test
    public void aReplyAfterTheScreenClosedIsNotTakenAsApplied() throws Exception {
        signIn(MANAGER);
        Devices device = new Devices();
        device.setSipNum(NEW_DEVICE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingDevicesActivity.class);
        ActivityController<SettingDevicesActivity> screen = Robolectric.buildActivity(SettingDevicesActivity.class,
                intent.putExtra("DEVICES_KEY", device)).setup();
        // Full teardown before the reply, so the acknowledgement below arrives after onDestroy.
        screen.pause().stop().destroy();
        List<String> heard = new CopyOnWriteArrayList<>();
        // The extra callback proves the reply did reach the client, so a missing toast is not
        // explained by a lost packet.
        UdpClient.getInstance().addCallback(heard::add);
        deviceAcknowledges();
        waitFor(() -> !heard.isEmpty());
        // Runs posted main-thread work, so a toast the reply had posted would be the latest one.
        idle();
        assertNotEquals("设置成功", ShadowToast.getTextOfLatestToast());
    }

    /** The device acknowledges the settings on this machine's port 37575. */
    private static void deviceAcknowledges() throws Exception {
        // Ret code 1 with type SETTING_INFO_TYPE, the envelope the screen treats as its
        // acknowledgement.
        byte[] reply = JSON.toJSONString(new BaseJson("ok", 1, "SETTING_INFO_TYPE")).getBytes(StandardCharsets.UTF_8);
        // An unbound socket on an ephemeral port plays the device, and try-with-resources closes
        // it after one send.
        try (DatagramSocket deviceSocket = new DatagramSocket()) {
            deviceSocket.send(new DatagramPacket(reply, reply.length, InetAddress.getLoopbackAddress(), 37575));
        }
    }
}
