/*
 * Shared helpers for the app's Robolectric tests. freshProcess resets static singletons and
 * database helpers for each test's new application, and startSdk, signIn and logIn bring the SDK
 * up and signed in. The remaining methods drive screens and dialogs, feed the SIP stack, and poll
 * for results. Tests call freshProcess, directly or through startSdk or signIn, before anything
 * touches the SDK or its tables, because the singletons otherwise keep the previous test's
 * context. waitFor is the common poll; it advances the main looper, so callbacks posted there run
 * while it waits.
 */
package com.garnevik.mobilephone;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.api.db.dao.RoleDao;
import com.daldezo.bean.sip.JHMessageState;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.DALDEZOListener;
import com.daldezo.core.callback.JHCallback;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.activity.MainActivity;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.db.dao.ContactsDao;
import com.garnevik.mobilephone.db.dao.RepairDao;
import com.garnevik.mobilephone.manage.AppEventManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.pjsip.pjsua2.Endpoint;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's part for the tests: a new process for each test's new application, the SDK started as
 * the service does, an account of the replacement server signed in as the login screen does, and
 * the user's taps on what a screen shows.
 */
public final class TestSupport {

    /**
     * Accounts the servers under test hold; logIn signs in every account with PASSWORD.
     */
    public static final String OWNER = "13800138000";
    public static final String MANAGER = "13900139000";
    public static final String PASSWORD = "123456";
    /** The owner's room and its door unit in the replacement server's data. */
    public static final String OWNER_ROOM = "100101010101";
    public static final String OWNER_DOOR = "100101010001";

    private TestSupport() {
    }

    /**
     * Each test gets a new application, so the process-wide singletons (which keep the context they
     * were made with) and the database start again with it; rows a test needs are stored after this.
     */
    public static void freshProcess() throws Exception {
        // Pairs of class name and static field name. Each field is set to null so the singleton is
        // made again, with the new application, on next use. A class or field missing here makes
        // Class.forName or getDeclaredField throw, failing the test's setup.
        String[][] singletons = {{"com.daldezo.core.CoreImpl", "instance"},
                {"com.daldezo.utils.RomUtils", "sName"},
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
        // the provider's database helper is kept process-wide too: the new application gets its own database,
        // also where the provider met the former helper before this reset
        OpenHelperManager.setHelper(null);
        // acquireContentProviderClient returns null when no provider has that authority, which
        // would make the next line throw.
        ContentProviderClient provider = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.dimansi.mobilephone");
        set(Class.forName("com.tojc.ormlite.android.OrmLiteBaseContentProvider"), "helper", provider.getLocalContentProvider(), null);
        provider.close();
    }

    /** A new process that starts the SDK as the service does. */
    public static void startSdk() throws Exception {
        freshProcess();
        AppEventManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Starts the SDK and signs in; returns once the account is registered and its roles are synced. */
    public static void signIn(String account) throws Exception {
        startSdk();
        // logIn waits, so signIn returns only after the 200 state and a current role.
        logIn(account);
    }

    /** Signs in on a started SDK, as the service does with the saved account. */
    public static void logIn(String account) throws Exception {
        // Saved under the keys the service reads at sign-in; the password is always PASSWORD.
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_ACCOUNT", account);
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_PASSWORD", PASSWORD);
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), AppConstants.signInKey, true);
        // as after a logout (CoreImpl.unRegister): a former account's roles would meet the wait below before the sync
        RoleDao.instance().delete(null);
        DALDEZOCore.getUserService().login(account, PASSWORD);
        // Both conditions are needed: 200 arrives before the sync, and with the roles deleted,
        // getCurrentRole stays null until the new account's rows are stored.
        waitFor(() -> DALDEZOCore.getUserService().registerStateCode() == 200
                && DALDEZOCore.getUserService().getCurrentRole() != null);
    }

    /** A callback that writes what the platform answers into the list: the text, "failure " and the reason, "finish". */
    public static JHCallback<String> collect(List<String> results) {
        // Results are appended in call order, so after "finish" the first element is the success
        // text or "failure " plus the message; the failure code is dropped.
        return new JHCallback<String>() {
            @Override
            public void onSuccess(String text) {
                // Only onSuccess checks that it runs on the main looper.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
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

    /** A contact stored as the contact screen stores it, through the app's provider. */
    public static void addContact(String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put("diaplsyName", name);
        contact.put("sipNum", number);
        ContactsDao.getSingleton().insertByContacts(RuntimeEnvironment.getApplication(), contact);
    }

    /** Starts the screen the way its callers do. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup drives the activity through create, start and resume; idle then runs what those
        // steps posted to the main looper.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for the app to start the screen and returns the intent that starts it. */
    public static Intent started(Class<? extends Activity> screen) throws Exception {
        // A one-element array lets the lambda keep a match across polls.
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each poll takes the next started intent off the queue, so intents for other screens
            // are consumed and lost.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** Taps a tab button of the main screen and returns the fragment it shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T showTab(MainActivity main, int tabButton, Class<T> tab) {
        main.findViewById(tabButton).performClick();
        idle();
        // Fragments are looked up by the tag equal to the class's full name; the unchecked cast
        // returns null when no fragment has that tag.
        return (T) main.getSupportFragmentManager().findFragmentByTag(tab.getName());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 30 s for the condition, running the main looper meanwhile, its clock in step with real time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round moves the looper clock 20 ms and runs what is due, then sleeps 20 ms of real
        // time, so delays posted to the looper pass at about real speed. 30 s gives about 750
        // rounds. The condition is checked after the looper runs, and a deadline reached without
        // it ends in fail.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** The device sends a SIP message to the phone, as the stack delivers it. */
    public static void deviceSends(String deviceAccount, String content) {
        // The sender URI is sip:, the device account and @portal.example; a false return fails the
        // test with the message given.
        assertTrue("a registered account to deliver to",
                Endpoint.deliverIncomingMessage("sip:" + deviceAccount + "@portal.example", content));
    }

    /** The SIP messages the phone sends from now on, as the stack reports them. */
    public static List<JHMessageState> sentMessages() {
        // A copy-on-write list lets a test iterate while the listener appends from another thread,
        // without ConcurrentModificationException. Only messages sent after this call are
        // captured.
        List<JHMessageState> sent = new CopyOnWriteArrayList<>();
        DALDEZOCore.addListener((DALDEZOListener.MessageStateListener) sent::add);
        return sent;
    }

    /** Whether a message holding the text has gone to the account. */
    public static boolean sent(List<JHMessageState> sent, String account, String text) {
        for (JHMessageState state : sent) {
            // The account must match exactly; the content only needs to contain the text.
            if (account.equals(state.getAccount()) && state.getContent().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The window of the dialog that shows last. */
    public static View dialog() {
        // getLatestDialog returns null when no dialog has shown, which would make this line throw.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the visible button or text with this text in the dialog that shows last. */
    public static void clickInDialog(String text) {
        // Button extends TextView, so buttons match too; the text must equal the view's whole
        // text.
        View button = find(dialog(), TextView.class, text);
        if (button == null) {
            fail("no \"" + text + "\" in the dialog");
        }
        button.performClick();
        idle();
    }

    /** The first visible view of the type (with this text, if given) in the tree. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first, children in index order; an invisible or gone view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // When text is given the view is cast to TextView, so type must then be a TextView type or
        // the cast throws.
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
        // getDeclaredField finds only fields declared on type itself, not inherited ones; owner is
        // null for static fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
