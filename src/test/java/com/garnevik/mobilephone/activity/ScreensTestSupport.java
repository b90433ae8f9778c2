package com.garnevik.mobilephone.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.daldezo.api.db.dao.RoleDao;
import com.daldezo.core.DALDEZOCore;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.db.dao.AlarmDao;
import com.garnevik.mobilephone.db.dao.HistoryDao;
import com.garnevik.mobilephone.db.dao.MessageDao;
import com.garnevik.mobilephone.db.dao.NoticeDao;
import com.garnevik.mobilephone.db.dao.RepairDao;
import com.garnevik.mobilephone.db.dao.VisitorPassWordDao;
import com.garnevik.mobilephone.manage.AppEventManager;
import com.garnevik.mobilephone.notification.NotificationHelper;
import com.garnevik.mobilephone.view.DropDownListEditTextView;

import org.pjsip.pjsua2.Endpoint;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The phone's part for the screen tests: the app's own start of the SDK (AppEventManager.init, as
 * the service does), sign-in with an account of the replacement server, and starting a screen the
 * way its callers do.
 */
final class ScreensTestSupport {

    static final String OWNER = "13800138000";
    static final String MANAGER = "13900139000";
    static final String PASSWORD = "123456";
    /** The owner's room and its door unit in the replacement server's data. */
    static final String OWNER_ROOM = "100101010101";
    static final String OWNER_DOOR = "100101010001";

    private ScreensTestSupport() {
    }

    /** Starts the SDK as the service does; each test gets a new application, so the process-wide cores start again. */
    static void startSdk() throws Exception {
        reset(Class.forName("com.daldezo.core.CoreImpl"), "instance");
        reset(AppEventManager.class, "instance");
        // the app's stores keep the application they were made with
        reset(AlarmDao.class, "singleton");
        reset(HistoryDao.class, "singleton");
        reset(MessageDao.class, "singleton");
        reset(NoticeDao.class, "instance");
        reset(VisitorPassWordDao.class, "instance");
        reset(NotificationHelper.class, "instance");
        Field context = RepairDao.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(RepairDao.getInstance(), RuntimeEnvironment.getApplication());
        AppEventManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /** Starts the SDK and signs in as the login screen does; returns once the account's roles are synced from the server. */
    static void signIn(String account) throws Exception {
        startSdk();
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_ACCOUNT", account);
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_PASSWORD", PASSWORD);
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), AppConstants.signInKey, true);
        // as after a logout (CoreImpl.unRegister): a former account's roles would meet the wait below before the sync
        RoleDao.instance().delete(null);
        DALDEZOCore.getUserService().login(account, PASSWORD);
        waitFor(() -> DALDEZOCore.getUserService().registerStateCode() == 200
                && DALDEZOCore.getUserService().getCurrentRole() != null);
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 15 s for the condition, running the main looper meanwhile, its clock in step with real time. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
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
    static void deviceSends(String deviceAccount, String content) {
        if (!Endpoint.deliverIncomingMessage("sip:" + deviceAccount + "@portal.example", content)) {
            fail("no registered account to deliver to");
        }
    }

    /** Taps the visible button or text with this text in the dialog that shows last. */
    static void clickInDialog(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (button == null) {
            fail("no \"" + text + "\" in the dialog");
        }
        button.performClick();
        idle();
    }

    static <T extends View> T findInDialog(int id) {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(id);
    }

    /** The first text field of the dialog that shows last. */
    static EditText editTextInDialog() {
        return firstEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many entries a drop-down offers. */
    static int entries(DropDownListEditTextView dropDown) throws Exception {
        Field field = DropDownListEditTextView.class.getDeclaredField("adapter");
        field.setAccessible(true);
        return ((ListAdapter) field.get(dropDown)).getCount();
    }

    /** The user opens a drop-down and taps an entry. */
    static void pick(DropDownListEditTextView dropDown, int position) throws Exception {
        Field field = DropDownListEditTextView.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) field.get(dropDown);
        popup.show();
        idle();
        popup.getListView().performItemClick(null, position, position);
        idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
