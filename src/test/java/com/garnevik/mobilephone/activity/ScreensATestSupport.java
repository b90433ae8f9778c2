package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.activity.ScreensTestSupport.PASSWORD;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.idle;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.startSdk;
import static com.garnevik.mobilephone.activity.ScreensTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.daldezo.core.DALDEZOCore;
import com.daldezo.core.callback.JHCallback;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.config.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The phone's and the user's part for the account, role and settings screens: a new account of the
 * replacement server, the SMS as it arrives, taps on switches and drop-downs, what a dialog says.
 */
final class ScreensATestSupport {

    private ScreensATestSupport() {
    }

    /** Starts the screen as its caller does and keeps its controller, so the test can end it as the system does. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        idle();
        return controller;
    }

    /** A new account, registered as the app does (and logged in with loggedIn). */
    static void newAccount(String phone, boolean loggedIn) throws Exception {
        startSdk();
        AtomicReference<Boolean> done = new AtomicReference<>();
        DALDEZOCore.getUserService().registeredAccount(phone, PASSWORD, new JHCallback<String>() {
            @Override
            public void onSuccess(String s) {
                done.set(true);
            }

            @Override
            public void onFailure(int code, String msg) {
                done.set(false);
            }
        });
        waitFor(() -> done.get() != null);
        assertTrue("registered " + phone, done.get());
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_ACCOUNT", phone);
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_PASSWORD", PASSWORD);
        if (loggedIn) {
            DALDEZOCore.getUserService().login(phone, PASSWORD);
            waitFor(() -> DALDEZOCore.getUserService().registerStateCode() == 200);
        }
    }

    /**
     * As on a phone: the app's process is named after its package (AvatarHandler's file authority)
     * and the public folders lie inside the external storage (FileProvider's external-path); the
     * process is new, so FileProvider reads its roots again and the app's folders lie in the
     * storage, mounted when the app started.
     */
    static void likeAPhone() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        AppConstants.apkDir = Environment.getExternalStorageDirectory() + "/jhws/apk/";
    }

    /** The code the SMS stand-in sent to the number, read where the SMS arrives. */
    static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMS");
        for (int i = logs.size() - 1; i >= 0; i--) {
            String msg = logs.get(i).msg;
            if (msg.contains(phone)) {
                return msg.substring(msg.length() - 4);
            }
        }
        throw new AssertionError("no SMS to " + phone);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** A tap with the finger, for views that take touches (the switches). */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Everything the last dialog says. */
    static String dialogText() {
        if (ShadowDialog.getLatestDialog() == null) {
            return "";
        }
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Every text the view shows. */
    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    /** Types into the last dialog's input and confirms. */
    static void answerDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
        ScreensTestSupport.clickInDialog("确定");
    }

    /** Opens a drop-down (its arrow) and taps the entry showing this text. */
    static void choose(View dropDown, String text) {
        ((ViewGroup) dropDown).getChildAt(1).performClick();
        idle();
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(adapter.getItem(i))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no \"" + text + "\" to choose");
    }

    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
