/*
 * Drives the SDK's account calls for a number never registered before, and checks what the sync
 * stores. The steps run in order: a registration, a repeated registration, an owner application
 * for a room, then a login. Each step waits for the callback's "finish" before it reads the first
 * result, so results is cleared between steps.
 */
package com.daldezo.api;

import static com.garnevik.mobilephone.TestSupport.collect;
import static com.garnevik.mobilephone.TestSupport.freshProcess;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.daldezo.bean.api.JHOwnerInfo;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The platform's account calls, as a new user makes them, against the replacement server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCoreImplTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Always 11 digits: nextInt gives 0 to 89999999, so the suffix runs from 10000000 to 99999999.
     * For example, nextInt returning 5 gives 13710000005. The first registration expects success,
     * so the number must be new to the server.
     */
    private final String phone = "137" + (10000000 + new Random().nextInt(90000000));

    @Before
    public void setUp() throws Exception {
        // the SDK keeps its core for the life of the process; each test starts a new one
        freshProcess();
        DALDEZOCore.init(RuntimeEnvironment.getApplication(), "client-1");
    }

    @Test
    public void aNewAccountThatAppliesAsOwnerIsSyncedWithItsRoleUnderReview() throws Exception {
        DALDEZOCore.getUserService().registeredAccount(phone, "pw-1", collect(results));
        waitFor(() -> results.contains("finish"));
        assertEquals("手机 " + phone + "注册成功", results.get(0));
        results.clear();
        // The same number with another password is refused, which collect records as "failure "
        // plus the server's reason.
        DALDEZOCore.getUserService().registeredAccount(phone, "pw-2", collect(results));
        waitFor(() -> results.contains("finish"));
        assertEquals("failure 该手机号已注册", results.get(0));

        JHOwnerInfo application = new JHOwnerInfo();
        application.setOwnerName("新业主");
        application.setOwnerMob(phone);
        // The bound room is the four codes joined: "1001" + "01" + "02" + "0201" gives the
        // 100101020201 checked after the sync.
        application.setCommCode("1001");
        application.setAreaCode("01");
        application.setBuildingCode("02");
        application.setRoomCode("0201");
        results.clear();
        DALDEZOCore.getUserService().registeredOwner(application, collect(results));
        waitFor(() -> results.contains("finish"));
        assertEquals("提交成功，等待通过审核", results.get(0));

        // signing in syncs the account's roles into the SDK's tables
        DALDEZOCore.getUserService().login(phone, "pw-1");
        // login takes no callback, so the test polls until the sync has written at least one role.
        waitFor(() -> !DALDEZOCore.getUserService().getAllRole().isEmpty());
        List<JHRole> roles = DALDEZOCore.getUserService().getAllRole();
        assertEquals(1, roles.size());
        assertEquals("ROLE_OWNER_TYPE", roles.get(0).getUserType());
        assertEquals("100101020201", roles.get(0).getBindingRoom());
        // applyType 1 is what the submitted application syncs with while it waits for review, and
        // the sync gives that account no devices.
        assertEquals(1, roles.get(0).getApplyType());
        assertTrue(DALDEZOCore.getUserService().getDevices().isEmpty());
    }
}
