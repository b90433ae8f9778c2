package com.garnevik.mobilephone.fragment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.db.dao.RepairDao;
import com.garnevik.mobilephone.manage.AppEventManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * The phone's part for the tab tests: the SDK started as the service does, an account of the
 * replacement server signed in as the login screen does, and MainActivity with its five tabs.
 */
final class FragmentTestSupport {

    static final String OWNER = "13800138000";
    static final String MANAGER = "13900139000";
    static final String PASSWORD = "123456";

    private FragmentTestSupport() {
    }

    /**
     * Each test gets a new application, so the process-wide singletons and the database start
     * again with it; rows a test needs are stored after this and before the SDK starts.
     */
    static void freshProcess() throws Exception {
        String[][] singletons = {{"com.daldezo.core.CoreImpl", "instance"},
                {"com.garnevik.mobilephone.manage.AppEventManager", "instance"},
                {"com.garnevik.mobilephone.notification.NotificationHelper", "instance"},
                {"com.garnevik.mobilephone.db.dao.NoticeDao", "instance"},
                {"com.garnevik.mobilephone.db.dao.VisitorPassWordDao", "instance"},
                {"com.garnevik.mobilephone.db.dao.HistoryDao", "singleton"},
                {"com.garnevik.mobilephone.db.dao.MessageDao", "singleton"},
                {"com.garnevik.mobilephone.db.dao.AlarmDao", "singleton"},
                {"com.tellenor.yt.helper.SelectedContactRepository", "instance"},
                {"com.tellenor.yt.helper.ContactsHelper", "instance"},
                {"com.tellenor.yt.helper.ContactIndexRepository", "instance"},
                {"com.tellenor.yt.dial.helper.ContactRepository", "instance"},
                {"com.tellenor.yt.dial.helper.IndexRepository", "instance"}};
        for (String[] singleton : singletons) {
            set(Class.forName(singleton[0]), singleton[1], null, null);
        }
        set(RepairDao.class, "mContext", RepairDao.getInstance(), RuntimeEnvironment.getApplication());
        // the provider's database helper is kept process-wide too: the new application gets its own database
        OpenHelperManager.setHelper(null);
    }

    /** Starts the SDK as the service does. */
    static void startSdk() {
        AppEventManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Returns once the account is registered and its roles are synced from the server. */
    static void signIn(String account) throws Exception {
        startSdk();
        logIn(account);
    }

    /** Signs in on a started SDK, as the service does with the saved account. */
    static void logIn(String account) throws Exception {
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_ACCOUNT", account);
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_PASSWORD", PASSWORD);
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), AppConstants.signInKey, true);
        DALDEZOCore.getUserService().login(account, PASSWORD);
        waitFor(() -> DALDEZOCore.getUserService().registerStateCode() == 200
                && DALDEZOCore.getUserService().getCurrentRole() != null);
    }

    static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Taps a tab button and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T showTab(MainActivity main, int tabButton, Class<T> tab) {
        ((Button) main.findViewById(tabButton)).performClick();
        idle();
        return (T) main.getSupportFragmentManager().findFragmentByTag(tab.getName());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 30 s for the condition, running the main looper meanwhile. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The first view of the type (with this text, if given) in the tree. */
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void set(Class<?> type, String name, Object owner, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
