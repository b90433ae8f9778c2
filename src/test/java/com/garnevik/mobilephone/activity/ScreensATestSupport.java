/*
 * Shared helpers that stand in for the user and the phone in the screen tests. newAccount
 * registers, and optionally logs in, through the real user service. likeAPhone sets up storage and
 * FileProvider as on a device. The rest act on views: typing, clicking, touch taps, picking
 * drop-down entries, and reading all visible text from a view tree. Most actions call idle()
 * afterwards, so the caller sees the screen after its posted work. Drop-down helpers reach private
 * fields of DropDownListEditTextView by reflection, so they depend on those field names.
 */
package com.garnevik.mobilephone.activity;

import static com.garnevik.mobilephone.TestSupport.PASSWORD;
import static com.garnevik.mobilephone.TestSupport.clickInDialog;
import static com.garnevik.mobilephone.TestSupport.dialog;
import static com.garnevik.mobilephone.TestSupport.find;
import static com.garnevik.mobilephone.TestSupport.idle;
import static com.garnevik.mobilephone.TestSupport.startSdk;
import static com.garnevik.mobilephone.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.daldezo.core.DALDEZOCore;
import com.garnevik.mobilephone.TestSupport;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.config.AppConstants;
import com.garnevik.mobilephone.view.DropDownListEditTextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone's and the user's part for the screen tests: a new account of the replacement server,
 * the SMS as it arrives, taps on switches and drop-downs, what a dialog says.
 */
final class ScreensATestSupport {

    private ScreensATestSupport() {
    }

    static void assertShows(Activity screen, int viewId) {
        // The screen is checked for staying open first, then for having inflated a view with the
        // given id.
        assertFalse(screen.getClass().getSimpleName() + " stays open", screen.isFinishing());
        assertNotNull(screen.getClass().getSimpleName() + " shows its layout", screen.findViewById(viewId));
    }

    /** Starts the screen as its caller does and keeps its controller, so the test can end it as the system does. */
    static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // The given intent is changed to target the screen class, so callers can pass a bare
        // Intent carrying only extras; setup() takes the screen through creation to resumed.
        ActivityController<T> controller = Robolectric.buildActivity(screen,
                intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
        idle();
        return controller;
    }

    /** A new account, registered as the app does (and logged in with loggedIn). */
    static void newAccount(String phone, boolean loggedIn) throws Exception {
        // The SDK must be started before the user service is used.
        startSdk();
        List<String> done = new ArrayList<>();
        DALDEZOCore.getUserService().registeredAccount(phone, PASSWORD, TestSupport.collect(done));
        // Registration answers through a callback that fills done, so the method waits for the
        // first message and checks it.
        waitFor(() -> !done.isEmpty());
        assertEquals("手机 " + phone + "注册成功", done.get(0));
        // The account and password are stored under the keys the app reads, as if the user had
        // signed in on this phone before.
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_ACCOUNT", phone);
        SharedPreUtils.put(RuntimeEnvironment.getApplication(), "KEY_USER_PASSWORD", PASSWORD);
        if (loggedIn) {
            DALDEZOCore.getUserService().login(phone, PASSWORD);
            // Login is asynchronous; the method returns once the registration state code reads
            // 200.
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
        // The external storage is set to the parent of the public pictures folder, so the public
        // folders lie inside it.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider caches its roots in the static sCache map. Clearing it makes the next
        // lookup read them again with the storage just set.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // apkDir is set again so the downloaded package goes under the new external storage; it
        // must follow setExternalStorageDirectory.
        AppConstants.apkDir = Environment.getExternalStorageDirectory() + "/jhws/apk/";
    }

    /** The code the SMS stand-in sent to the number, read where the SMS arrives. */
    static String smsCode(String phone) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMS");
        // Logs are scanned newest first, so the latest message to the number wins.
        for (int i = logs.size() - 1; i >= 0; i--) {
            String msg = logs.get(i).msg;
            if (msg.contains(phone)) {
                // The code is taken as the message's last four characters: a message ending
                // "…1234" gives "1234".
                return msg.substring(msg.length() - 4);
            }
        }
        throw new AssertionError("no SMS to " + phone);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        // performClick runs the click listener without a touch; views that react only to touches
        // need tap instead.
        screen.findViewById(id).performClick();
        idle();
    }

    /** A tap with the finger, for views that take touches (the switches). */
    static void tap(View view) {
        // A down and an up at the same point (5, 5), 50 ms apart, reach the view as a real tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** Everything the last dialog says. */
    static String dialogText() {
        if (ShadowDialog.getLatestDialog() == null) {
            // An empty string when no dialog has shown, so a waitFor on its contents keeps polling
            // rather than failing.
            return "";
        }
        return texts(dialog());
    }

    /** Every text the view shows. */
    static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    /** Types into the last dialog's input and confirms. */
    static void answerDialog(String text) {
        // The first EditText in the dialog receives the text.
        find(dialog(), EditText.class, null).setText(text);
        clickInDialog("确定");
    }

    /** Opens a drop-down (its arrow) and taps the entry showing this text. */
    static void choose(View dropDown, String text) {
        ((ViewGroup) dropDown).getChildAt(1).performClick();
        idle();
        // Child 1 of the drop-down is its arrow; the list is found in the popup opened last.
        ListView list = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class, null);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The match is exact, against the adapter item itself, so the entries must be Strings
            // equal to the text.
            if (text.equals(adapter.getItem(i))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // The entry is absent; tryChoose in the role tests relies on this AssertionError to retry.
        throw new AssertionError("no \"" + text + "\" to choose");
    }

    /** How many entries a drop-down offers. */
    static int entries(DropDownListEditTextView dropDown) throws Exception {
        // Reads the private adapter field, since the view offers no count; renaming the field
        // breaks this with NoSuchFieldException.
        Field field = DropDownListEditTextView.class.getDeclaredField("adapter");
        field.setAccessible(true);
        return ((ListAdapter) field.get(dropDown)).getCount();
    }

    /** The user opens a drop-down and taps an entry. */
    static void pick(DropDownListEditTextView dropDown, int position) throws Exception {
        Field field = DropDownListEditTextView.class.getDeclaredField("popupWindow");
        field.setAccessible(true);
        ListPopupWindow popup = (ListPopupWindow) field.get(dropDown);
        // Shows the private popup directly, without the arrow, and clicks the position in its
        // list.
        popup.show();
        idle();
        popup.getListView().performItemClick(null, position, position);
        idle();
    }

    private static void collect(View view, StringBuilder text) {
        // Buttons and EditTexts are TextViews too, so their texts are included, each followed by a
        // newline.
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are walked depth first, so texts come in the order of the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
