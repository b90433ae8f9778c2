package com.garnevik.mobilephone.manage;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.db.dao.HistoryDao;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.db.dao.RepairDao;
import com.garnevik.mobilephone.db.dao.VisitorPassWordDao;
import com.garnevik.mobilephone.notification.NotificationHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The phone's part for the service, receiver and database tests: an owner account of the
 * replacement server, and a fresh start of the process-wide singletons (each test gets a new
 * application, while the singletons keep the context they were made with).
 */
public final class InfraTestSupport {

    public static final String OWNER = "13800138000";
    public static final String PASSWORD = "123456";
    public static final String OWNER_ROOM = "100101010101";

    private InfraTestSupport() {
    }

    public static void resetSingletons() throws Exception {
        // the provider's database helper is kept process-wide too
        OpenHelperManager.setHelper(null);
        // the SDK's core is not public: reached by name
        reset(Class.forName("com.daldezo.core.CoreImpl"), "instance");
        reset(AppEventManager.class, "instance");
        reset(NotificationHelper.class, "instance");
        reset(NoticeDao.class, "instance");
        reset(VisitorPassWordDao.class, "instance");
        reset(HistoryDao.class, "singleton");
        reset(MessageDao.class, "singleton");
        reset(AlarmDao.class, "singleton");
        Field context = RepairDao.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(RepairDao.getInstance(), RuntimeEnvironment.getApplication());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 15 s for the condition, running the main looper meanwhile. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
