/*
 * Exercises DALDEZOCore's services on a fresh process for each test: init checks, registration
 * events, and role picking and switching. It also covers quick unlock, SIP messages and the order
 * of call states. Tests that sign in talk to the platform and SIP servers the suite runs against;
 * the others insert rows through RoleDao and DeviceDao after init. The two wait helpers differ:
 * TestSupport.waitFor runs the main looper while it polls, and waitOffMain does not. Under
 * waitOffMain, main-thread listener callbacks stay queued until the test idles the looper itself.
 */
package com.daldezo.core;

import static com.garnevik.mobilephone.TestSupport.collect;
import static com.garnevik.mobilephone.TestSupport.freshProcess;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.daldezo.api.db.dao.DeviceDao;
import com.daldezo.api.db.dao.RoleDao;
import com.daldezo.bean.api.JHBuildingInfo;
import com.daldezo.bean.api.JHDevice;
import com.daldezo.bean.api.JHRole;
import com.daldezo.bean.api.db.Device;
import com.daldezo.bean.api.db.Role;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.utils.SharedPreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DALDEZOCoreTest {

    /**
     * A room code used only for rows this class inserts; the devices test binds one door to it and
     * another to a different room.
     */
    private static final String ROOM = "000101010101";

    private Application app;
    /**
     * Registration events recorded as the code, a space and the text, as listenToRegistration
     * builds them.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its core for the life of the process; each test starts a new one.
        freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initRefusesAnEmptyClientIdAndThenStartsTheSdk() {
        try {
            DALDEZOCore.init(app, "");
            fail("an empty client id is refused");
        } catch (RuntimeException e) {
            // A failed init must throw with exactly this message, and the next block proves it
            // left no core behind, since getUserService still throws.
            assertEquals("clientId can not be empty!", e.getMessage());
        }
        try {
            DALDEZOCore.getUserService();
            fail("nothing is left half initialised");
        } catch (RuntimeException expected) {
        }
        DALDEZOCore.init(app, "client-1");
        // One object serves as both the user and the call service; before any login the register
        // state code is 0.
        assertSame(DALDEZOCore.getUserService(), DALDEZOCore.getCallService());
        assertEquals(0, DALDEZOCore.getUserService().registerStateCode());
    }

    @Test
    public void loginRegistersAndUnRegisterClearsTheRoles() throws Exception {
        DALDEZOCore.init(app, "client-1");
        listenToRegistration();

        // the owner account of the replacement platform server: after 200 the SDK syncs its roles
        DALDEZOCore.getUserService().login("13800138000", "123456");
        // The 200 event alone is not enough, because the role sync follows it, so the wait also
        // needs a stored role.
        waitFor(() -> events.contains("200 注册成功") && !DALDEZOCore.getUserService().getAllRole().isEmpty());
        assertEquals(200, DALDEZOCore.getUserService().registerStateCode());

        DALDEZOCore.getUserService().unRegister();
        // Unregistering both reports 701 and empties the role table, so afterwards no current role
        // can be picked.
        waitFor(() -> events.contains("701 注销成功") && DALDEZOCore.getUserService().getAllRole().isEmpty());
        assertNull(DALDEZOCore.getUserService().getCurrentRole());
    }

    @Test
    public void aLoginWithDoNotDisturbLeftOnSyncsTheRoles() throws Exception {
        // do-not-disturb was on at the last logout, which deleted the roles
        SharedPreUtils.put(app, "KEY_OPEN_DONOTDISTURB", true);
        DALDEZOCore.init(app, "client-1");
        listenToRegistration();
        DALDEZOCore.getUserService().login("13800138000", "123456");
        // With the preference on, the event code is 250 instead of 200, and the wait proves the
        // roles are still synced after it.
        waitFor(() -> events.contains("250 呼叫免打扰") && !DALDEZOCore.getUserService().getAllRole().isEmpty());
    }

    @Test
    public void loginWithAnEmptyPasswordGets401() throws Exception {
        DALDEZOCore.init(app, "client-1");
        listenToRegistration();

        DALDEZOCore.getUserService().login("13800000000", "");
        waitFor(() -> !events.isEmpty());
        // The first event, not merely some event, must be the 401 for an empty password.
        assertEquals("401 账号不存在", events.get(0));
    }

    @Test
    public void currentRoleIsPickedAndSwitchedFromTheSdkTables() throws Exception {
        DALDEZOCore.init(app, "client-1");
        final List<JHRole[]> changes = new ArrayList<>();
        // Records each switch as a pair of old role and new role.
        DALDEZOCore.addListener((DALDEZOListener.CurrentRoleListener) (oldRole, newRole) -> changes.add(new JHRole[]{oldRole, newRole}));
        insertRole("ROLE_FAMILY_TYPE", "000102020202", 0);
        insertRole("ROLE_VILLA_TYPE", "0001abcdef", 0);
        // All three rows have applyType 0; the assertions below show the manager row ranks first
        // and the villa row last.
        insertRole("ROLE_MANAGER_TYPE", "000100000001", 0);

        // manager first, then owner or family, then villa
        assertEquals("ROLE_MANAGER_TYPE", DALDEZOCore.getUserService().getCurrentRole().getUserType());
        // Removing the manager row makes the next pick fall to the family row.
        RoleDao.instance().delete("user_type = 'ROLE_MANAGER_TYPE'");
        assertEquals("ROLE_FAMILY_TYPE", DALDEZOCore.getUserService().getCurrentRole().getUserType());

        JHRole villa = null;
        // Keeps the last villa row found; only one is inserted, so villa is that row.
        for (JHRole role : DALDEZOCore.getUserService().getAllRole()) {
            if ("ROLE_VILLA_TYPE".equals(role.getUserType())) {
                villa = role;
            }
        }
        // Runs whatever the main looper holds before the list is cleared, so the first recorded
        // change below is the switch to villa.
        shadowOf(Looper.getMainLooper()).idle();
        changes.clear();
        DALDEZOCore.getUserService().setCurrentRole(villa);
        waitFor(() -> !changes.isEmpty());
        // The old role is the family row, the one getCurrentRole picked just before the switch.
        assertEquals("000102020202", changes.get(0)[0].getBindingRoom());
        assertEquals("0001abcdef", changes.get(0)[1].getBindingRoom());

        JHRole current = DALDEZOCore.getUserService().getCurrentRole();
        assertEquals("0001abcdef", current.getBindingRoom());
        // the update by binding room leaves the fields it does not set alone
        assertEquals("ROLE_VILLA_TYPE", current.getUserType());
        assertEquals("小区0001", current.getCommName());
        // After the switch exactly one row carries is_default_role = 1.
        assertEquals(1, RoleDao.instance().queryList("is_default_role = ?", new String[]{"1"}).size());
    }

    @Test
    public void aPendingApplicationIsNeverMadeCurrent() {
        DALDEZOCore.init(app, "client-1");
        insertRole("ROLE_OWNER_TYPE", ROOM, 1);

        JHRole role = DALDEZOCore.getUserService().getCurrentRole();
        // A role with applyType 1 is still returned as current, but it is never written back as
        // the default: no row has is_default_role = 1.
        assertEquals(1, role.getApplyType());
        assertTrue(RoleDao.instance().queryList("is_default_role = ?", new String[]{"1"}).isEmpty());
    }

    @Test
    public void devicesAndQuickUnlockFollowTheCurrentRole() {
        DALDEZOCore.init(app, "client-1");
        insertRole("ROLE_OWNER_TYPE", ROOM, 0);
        insertDevice(ROOM, "000101010001", "1栋1单元门口机");
        insertDevice("000102020202", "000102020001", "2栋2单元门口机");

        // Only the device whose bindingAcc equals the current role's room ROOM is returned; the
        // one bound to 000102020202 is left out.
        List<JHDevice> devices = DALDEZOCore.getUserService().getDevices();
        assertEquals(1, devices.size());
        assertEquals("000101010001", devices.get(0).getAccounts());
        assertEquals(1, devices.get(0).getDevicesType());

        // Quick unlock starts empty; setQuickUnlock with 1 adds the door and with 0 removes it
        // again, as the read after each call shows.
        assertTrue(DALDEZOCore.getJHYLService().getQuickUnlock().isEmpty());
        Device door = DALDEZOCore.getJHYLService().getAllUnlock().get(0);
        DALDEZOCore.getJHYLService().setQuickUnlock(door, 1);
        List<Device> quick = DALDEZOCore.getJHYLService().getQuickUnlock();
        assertEquals(1, quick.size());
        assertEquals("1栋1单元门口机", quick.get(0).getDisplayName());
        DALDEZOCore.getJHYLService().setQuickUnlock(quick.get(0), 0);
        assertTrue(DALDEZOCore.getJHYLService().getQuickUnlock().isEmpty());
    }

    @Test
    public void sendMessageReportsCodeZero() throws Exception {
        DALDEZOCore.init(app, "client-1");
        final List<JHMessageState> states = new ArrayList<>();
        DALDEZOCore.addListener((DALDEZOListener.MessageStateListener) states::add);

        // signed in, to a door of the replacement SIP server's community
        DALDEZOCore.getUserService().login("13800138000", "123456");
        waitFor(() -> DALDEZOCore.getUserService().registerStateCode() == 200);
        // The account is TestSupport.OWNER_DOOR; the reported state echoes the account and the
        // content, with code 0.
        DALDEZOCore.getMessageService().sendMessage("100101010001", "{\"type\":\"query\"}");
        waitFor(() -> !states.isEmpty());
        assertEquals(0, states.get(0).getCode());
        assertEquals("100101010001", states.get(0).getAccount());
        assertEquals("{\"type\":\"query\"}", states.get(0).getContent());
    }

    @Test
    public void aCallHungUpBeforeTheMainThreadRunsIsStillReportedAsCallingThenDisconnected() throws Exception {
        DALDEZOCore.init(app, "client-1");
        insertRole("ROLE_OWNER_TYPE", ROOM, 0);
        final List<String> calls = new ArrayList<>();
        // Records the state and the account joined by a space, e.g. "36 000101010001".
        DALDEZOCore.addListener((DALDEZOListener.CallStateChangedListener) info ->
                calls.add(info.getCallState() + " " + info.getAccount()));

        // the stack reports calling and then disconnected while the main thread is still busy
        DALDEZOCore.getCallService().makeCall("000101010001");
        // waitOffMain leaves the main looper still, so listener callbacks stay queued while
        // getCallInfo already reads each new state.
        waitOffMain(() -> DALDEZOCore.getCallService().getCallInfo().getCallState() == 36);
        assertTrue(DALDEZOCore.getCallService().isActive());
        DALDEZOCore.getCallService().hangup();
        waitOffMain(() -> DALDEZOCore.getCallService().getCallInfo().getCallState() == 0);
        // Only now do the queued callbacks run. Both arrive in order, and the second reports 30
        // where getCallInfo reads 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[36 000101010001, 30 000101010001]", calls.toString());
    }

    @Test
    public void aCallPlacedWithinASecondOfAHangUpIsNotEndedByIt() throws Exception {
        DALDEZOCore.init(app, "client-1");
        insertRole("ROLE_OWNER_TYPE", ROOM, 0);
        DALDEZOCore.getCallService().makeCall("000101010001");
        waitOffMain(() -> DALDEZOCore.getCallService().getCallInfo().getCallState() == 36);
        DALDEZOCore.getCallService().hangup();
        waitOffMain(() -> DALDEZOCore.getCallService().getCallInfo().getCallState() == 0);

        // A second call to the same door, placed as soon as the first one's state reads 0.
        DALDEZOCore.getCallService().makeCall("000101010001");
        waitOffMain(() -> DALDEZOCore.getCallService().getCallInfo().getCallState() == 36);
        // the second the first hang-up waits before it forces the end of its call
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once that second has passed, the new call is still active, so the delayed end of the
        // first call does not reach it.
        assertTrue(DALDEZOCore.getCallService().isActive());
    }

    @Test
    public void aRegisteredAccountAuthorisedByTheOwnerIsSyncedIntoTheSdkTables() throws Exception {
        // against the replacement platform server (stubs/server), started for the test run
        DALDEZOCore.init(app, "client-1");
        listenToRegistration();
        // A fixed number: its first registration is expected to succeed, so it must not be
        // registered on the server yet.
        final String phone = "13712340001";
        final List<String> results = new ArrayList<>();

        DALDEZOCore.getUserService().registeredAccount(phone, "family-pw", collect(results));
        waitFor(() -> results.contains("finish"));
        assertEquals("手机 " + phone + "注册成功", results.get(0));

        // the owner signs in (the SDK syncs the owner's roles) and authorises the new account
        DALDEZOCore.getUserService().login("13800138000", "123456");
        // Building info appears once the owner's sync is stored, and only then is the
        // authorisation sent.
        waitFor(() -> !DALDEZOCore.getUserService().getBuildingInfo().isEmpty());
        results.clear();
        DALDEZOCore.getUserService().authorizeOwner("家人", phone, collect(results));
        // Waits for the first result rather than for "finish".
        waitFor(() -> !results.isEmpty());
        assertEquals("授权成功", results.get(0));

        // the new account signs in: the sync fills the role, building and device tables
        DALDEZOCore.getUserService().login(phone, "family-pw");
        // The wait checks the role type because the owner's rows from the earlier login may still
        // be current when this login starts.
        waitFor(() -> {
            JHRole role = DALDEZOCore.getUserService().getCurrentRole();
            return role != null && "ROLE_FAMILY_TYPE".equals(role.getUserType())
                    && !DALDEZOCore.getUserService().getDevices().isEmpty();
        });
        JHRole role = DALDEZOCore.getUserService().getCurrentRole();
        // The family account is bound to the owner's room, TestSupport.OWNER_ROOM, and its devices
        // include OWNER_DOOR.
        assertEquals("100101010101", role.getBindingRoom());
        assertEquals("演示花园", role.getCommName());
        // After the sync only the family role remains in the table.
        assertEquals(1, DALDEZOCore.getUserService().getAllRole().size());
        JHBuildingInfo building = DALDEZOCore.getUserService().getBuildingInfo().get(0);
        assertEquals("0101", building.getRoomNumber());
        assertEquals("1栋", building.getAreaAliasName());
        List<String> accounts = new ArrayList<>();
        for (JHDevice device : DALDEZOCore.getUserService().getDevices()) {
            accounts.add(device.getAccounts());
        }
        // The account list is the failure message, so a miss shows which accounts were synced.
        assertTrue(accounts.toString(), accounts.contains("100101010001"));
    }

    private void listenToRegistration() {
        DALDEZOCore.addListener((DALDEZOListener.RegistrStateChangedListener) (code, text) -> {
            // Fails the test if a registration event is delivered off the main thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            events.add(code + " " + text);
        });
    }

    private static void insertRole(String userType, String bindingRoom, int applyType) {
        Role role = new Role();
        role.setUserType(userType);
        role.setBindingRoom(bindingRoom);
        role.setCommCode("0001");
        role.setCommName("小区0001");
        role.setApplyType(applyType);
        // The owner code is derived from the room, e.g. owner-000101010101 for ROOM.
        role.setOwnerCode("owner-" + bindingRoom);
        RoleDao.instance().insert(role);
    }

    private static void insertDevice(String bindingAcc, String accounts, String displayName) {
        Device device = new Device();
        device.setBindingAcc(bindingAcc);
        device.setAccounts(accounts);
        device.setDisplayName(displayName);
        DeviceDao.instance().insert(device);
    }

    /** Waits for the SDK's threads without running the main looper. */
    private static void waitOffMain(Callable<Boolean> condition) throws Exception {
        // Five seconds, polling every 10 ms; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
