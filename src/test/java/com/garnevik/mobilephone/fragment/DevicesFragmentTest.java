/*
 * Robolectric tests of the devices tab in DevicesList, using loopback UDP on port 37575 to play
 * LAN devices and captured SIP messages to check binding. devicesTab switches to the tab and
 * returns the fragment's view. deviceAnswersTheScan sends the GET_INFO_TYPE reply that a scan
 * lists, and askTheFirstDeviceToBind runs the scan, pick and confirm flow shared by the binding
 * tests. The tests cover listing a scanned device and giving a device with no account an account
 * and an alias. They also cover binding by the device's reply, a binding timeout after the screen
 * is gone, and a scan while another socket holds the port.
 */
package com.garnevik.mobilephone.fragment;

import static com.garnevik.mobilephone.TestSupport.MANAGER;
import static com.garnevik.mobilephone.TestSupport.OWNER;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.deviceSends;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.find;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.sent;
import static com.garnevik.mobilephone.TestSupport.sentMessages;
import static com.garnevik.mobilephone.TestSupport.signIn;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appcore.R;
import com.daldezo.bean.sip.BaseJson;
import com.daldezo.bean.sip.JHMessageState;
import com.garnevik.mobilephone.activity.DevicesList;
import com.garnevik.mobilephone.device.manager.UdpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The devices tab of the devices screen: a scan lists the devices that answer on the LAN (the test
 * plays one on this machine), and a device is bound when its reply to the SIP command comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicesFragmentTest {

    private static View devicesTab(DevicesList screen) {
        // The right title tab brings up the devices fragment; idle lets the transaction commit so
        // findFragmentByTag can find it.
        screen.findViewById(R.id.title_right_tab).performClick();
        idle();
        return screen.getSupportFragmentManager().findFragmentByTag(DevicesFragment.class.getName()).getView();
    }

    /** A device on this machine answers the scan on port 37575 with its account and type. */
    private static void deviceAnswersTheScan(String sipNum, int type) throws Exception {
        InetAddress here = InetAddress.getLoopbackAddress();
        JSONObject info = new JSONObject();
        // The advertised ip is the loopback host, so anything the app sends back to this device
        // arrives at this process's own port.
        info.put("ip", here.getHostAddress());
        info.put("sipNum", sipNum);
        info.put("type", type);
        // The info object is the envelope's payload with ret code 1, serialized as nested JSON
        // rather than as a string.
        byte[] reply = JSON.toJSONString(new BaseJson(info, 1, "GET_INFO_TYPE")).getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket device = new DatagramSocket()) {
            device.send(new DatagramPacket(reply, reply.length, here, 37575));
        }
    }

    @Test
    public void aScanListsTheDevicesThatAnswer() throws Exception {
        signIn(OWNER);
        View devices = devicesTab(Robolectric.buildActivity(DevicesList.class).setup().get());
        // The scan starts first, and the answer is sent only after idle, so the scan is already
        // listening when it arrives.
        devices.findViewById(R.id.syn_devices).performClick();
        idle();

        deviceAnswersTheScan("100101010102", 1);
        RecyclerView list = devices.findViewById(R.id.devices_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // idle lays the RecyclerView out, so getChildAt(0) has a view to read.
        idle();
        assertEquals("100101010102", ((TextView) list.getChildAt(0).findViewById(R.id.text_sipnum)).getText().toString());
        // Type 1 is shown with the indoor-unit label asserted here.
        assertEquals("室内机", ((TextView) list.getChildAt(0).findViewById(R.id.text_devices_type)).getText().toString());
    }

    @Test
    public void aNewIndoorDeviceGetsItsAccountAndAlias() throws Exception {
        signIn(OWNER);
        View devices = devicesTab(Robolectric.buildActivity(DevicesList.class).setup().get());
        // what reaches this machine's port 37575, where the device is
        List<String> heard = new CopyOnWriteArrayList<>();
        UdpClient.getInstance().addCallback(heard::add);
        // An empty account with type 0 makes this a device that has no account yet.
        deviceAnswersTheScan("", 0);
        RecyclerView list = devices.findViewById(R.id.devices_list);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        idle();

        // Tapping the listed device opens the confirm dialog for generating its account.
        list.getChildAt(0).performClick();
        idle();
        clickInDialog("确定");
        // the device's address is this machine's: the request itself comes back as its acknowledgement (ret_code 1)
        waitFor(() -> "生成帐号成功".equals(ShadowToast.getTextOfLatestToast()));
        // The list is emptied once the account is generated; the device comes back only through
        // another scan.
        assertEquals("the device is listed again with its account after a scan", 0, list.getAdapter().getItemCount());

        ((EditText) dialog().findViewById(R.id.eTextDeviceName)).setText("客厅");
        clickInDialog("确定");
        waitFor(() -> "设置别名成功".equals(ShadowToast.getTextOfLatestToast()));
        // heard holds raw datagram text, so the alias request must match the exact JSON of a
        // SETTING_ALIAS_TYPE envelope with ret code 1.
        assertTrue(heard.contains(JSON.toJSONString(new BaseJson("客厅", 1, "SETTING_ALIAS_TYPE"))));
    }

    @Test
    public void aDeviceIsBoundByItsReply() throws Exception {
        signIn(MANAGER);
        String device = askTheFirstDeviceToBind(Robolectric.buildActivity(DevicesList.class).setup().get());
        // deviceSends plays the device's SIP reply to the binding request, and ret code 1 is what
        // counts as bound.
        deviceSends(device, JSON.toJSONString(new BaseJson("ok", 1, "BINDING_DEVICES_TYPE")));
        waitFor(() -> "绑定设备成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingBeforeTheDeviceRepliesLetsTheBindingTimeoutPassQuietly() throws Exception {
        signIn(MANAGER);
        ActivityController<DevicesList> screen = Robolectric.buildActivity(DevicesList.class).setup();
        askTheFirstDeviceToBind(screen.get());
        // The screen is torn down after the request is sent and before any reply arrives.
        screen.pause().stop().destroy();
        // Five seconds of main-looper time, enough for the binding timeout to fire if its handler
        // were still queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull("no timeout error over the closed screen", find(dialog(), TextView.class, "绑定设备超时！"));
    }

    @Test
    public void aScanWhileAnotherProgramHoldsThePortEndsWithoutACrash() throws Exception {
        signIn(OWNER);
        // Closing the shared client frees 37575 so the socket below can take it.
        UdpClient.getInstance().close();
        // the closed socket lets the port go once its receiving thread has woken up
        DatagramSocket[] otherProgram = new DatagramSocket[1];
        // Retries the bind until the client's receiving thread lets go; a BindException means the
        // port is still held.
        waitFor(() -> {
            try {
                otherProgram[0] = new DatagramSocket(37575);
                return true;
            } catch (BindException portStillHeld) {
                return false;
            }
        });
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler former = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on other threads go to this handler, so the assertion at the end can
        // see them.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        // try-with-resources releases the port and finally restores the former handler, even if
        // the scan throws.
        try (DatagramSocket held = otherProgram[0]) {
            ActivityController<DevicesList> screen = Robolectric.buildActivity(DevicesList.class).setup();
            devicesTab(screen.get()).findViewById(R.id.syn_devices).performClick();
            // One second of looper time lets the scan try its socket and fail against the held
            // port.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.pause().stop().destroy();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(former);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /** Scans, picks the first device found and asks it to bind; returns its account once the request is sent. */
    private static String askTheFirstDeviceToBind(DevicesList screen) throws Exception {
        // Captured before the flow starts, so the binding request lands in the list.
        List<JHMessageState> sent = sentMessages();
        View devices = devicesTab(screen);
        // No device is played over UDP here, so the list fills from whatever get_devices loads.
        devices.findViewById(R.id.get_devices).performClick();
        RecyclerView list = devices.findViewById(R.id.devices_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        idle();
        // The account shown in the first row is returned and used to match the binding message.
        String device = ((TextView) list.getChildAt(0).findViewById(R.id.text_sipnum)).getText().toString();

        list.getChildAt(0).performClick();
        idle();
        // The first entry of the dialog's list is chosen; a null view is enough to run the
        // item-click listener.
        find(dialog(), ListView.class, null).performItemClick(null, 0, 0);
        idle();
        clickInDialog("确定");
        // Checks the captured messages for one to this account that carries BINDING_DEVICES_TYPE.
        waitFor(() -> sent(sent, device, "BINDING_DEVICES_TYPE"));
        return device;
    }
}
