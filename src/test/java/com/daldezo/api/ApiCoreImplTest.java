package com.daldezo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.daldezo.bean.api.JHOwnerInfo;
import com.daldezo.bean.api.JHRole;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/** The platform's account calls, as a new user makes them, against the replacement server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiCoreImplTest {

    private final List<String> results = new ArrayList<>();
    private final String phone = "137" + (10000000 + new Random().nextInt(90000000));

    @Before
    public void setUp() throws Exception {
        // the SDK keeps its core for the life of the process; each test starts a new one
        Field instance = Class.forName("com.daldezo.core.CoreImpl").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DALDEZOCore.init(RuntimeEnvironment.getApplication(), "client-1");
    }

    @Test
    public void aNewAccountThatAppliesAsOwnerIsSyncedWithItsRoleUnderReview() throws Exception {
        DALDEZOCore.getUserService().registeredAccount(phone, "pw-1", collect());
        waitFor(() -> results.contains("finish"));
        assertEquals("手机 " + phone + "注册成功", results.get(0));
        results.clear();
        DALDEZOCore.getUserService().registeredAccount(phone, "pw-2", collect());
        waitFor(() -> results.contains("finish"));
        assertEquals("failure 该手机号已注册", results.get(0));

        JHOwnerInfo application = new JHOwnerInfo();
        application.setOwnerName("新业主");
        application.setOwnerMob(phone);
        application.setCommCode("1001");
        application.setAreaCode("01");
        application.setBuildingCode("02");
        application.setRoomCode("0201");
        results.clear();
        DALDEZOCore.getUserService().registeredOwner(application, collect());
        waitFor(() -> results.contains("finish"));
        assertEquals("提交成功，等待通过审核", results.get(0));

        // signing in syncs the account's roles into the SDK's tables
        DALDEZOCore.getUserService().login(phone, "pw-1");
        waitFor(() -> !DALDEZOCore.getUserService().getAllRole().isEmpty());
        List<JHRole> roles = DALDEZOCore.getUserService().getAllRole();
        assertEquals(1, roles.size());
        assertEquals("ROLE_OWNER_TYPE", roles.get(0).getUserType());
        assertEquals("100101020201", roles.get(0).getBindingRoom());
        assertEquals(1, roles.get(0).getApplyType());
        assertTrue(DALDEZOCore.getUserService().getDevices().isEmpty());
    }

    @Test
    public void aPasswordChangeWithAWrongOldPasswordIsRefused() throws Exception {
        DALDEZOCore.getUserService().registeredAccount(phone, "old-pw", collect());
        waitFor(() -> results.contains("finish"));

        results.clear();
        DALDEZOCore.getUserService().modifyPassword(phone, "not-the-pw", "new-pw", collect());
        waitFor(() -> results.contains("finish"));
        assertEquals("failure 原密码错误", results.get(0));

        results.clear();
        DALDEZOCore.getUserService().modifyPassword(phone, "old-pw", "new-pw", collect());
        waitFor(() -> results.contains("finish"));
        assertEquals("密码修改成功", results.get(0));

        // the old password is gone
        results.clear();
        DALDEZOCore.getUserService().modifyPassword(phone, "old-pw", "other-pw", collect());
        waitFor(() -> results.contains("finish"));
        assertEquals("failure 原密码错误", results.get(0));
    }

    private JHCallback<String> collect() {
        return new JHCallback<String>() {
            @Override
            public void onSuccess(String text) {
                results.add(text);
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("failure " + msg);
            }

            @Override
            public void onFinish() {
                results.add("finish");
            }
        };
    }

    /** Runs the main looper until the condition holds; the answers come back on it. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
