/*
 * Runs the app's first launch end to end under Robolectric and stands in for the phone around it.
 * It finds the launcher activity from the manifest, then follows each started-activity intent with
 * open(next(...)): first to the guide, then to the main screen. settle advances the main looper
 * and starts any services the app queued, and it runs after every open, page change, tab tap and
 * permission answer. picture renders the decor view after every step into numbered PNG files, and
 * the shared shot counter keeps the files in capture order.
 */
package com.garnevik.mobilephone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.appcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The program's start in its host: `mvn -B test -Dtest=LauncherStart` (not part of the test
 * suite). With the replacement server running (server.ServerRunListener), it starts the manifest's launcher activity as a
 * phone does on a first open, plays the phone's part (starts the activities and services the app
 * asks for, grants the permissions it asks for, and the user's taps: through the guide to its
 * last page's button, then each of the main tabs), prints which screen shows and saves a picture of
 * each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherStart {

    /**
     * This is the application the activities run in; its package manager resolves intents and its
     * shadow records the services that were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");
    /**
     * Numbers each picture, so file names sort in capture order, e.g. the third picture is
     * "03-MainActivity.png".
     */
    private int shot;

    @Test
    public void firstOpenShowsTheGuideThenTheMainTabs() throws Exception {
        // The folder must exist before the first picture, which is taken inside the first open
        // call.
        screens.mkdirs();
        // Resolving the launcher from the manifest, and not by class name, tests the real entry
        // point; exactly one match is required, and setClassName makes the intent explicit.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        assertEquals("one launcher activity in the manifest", 1, launchers.size());
        launch.setClassName(app.getPackageName(), launchers.get(0).activityInfo.name);

        Activity launcher = open(launch);
        // The launcher is expected to start the next screen by itself; next fails the test if it
        // started nothing.
        Activity guide = open(next(launcher));
        assertEquals(WelcomeGuideActivity.class, guide.getClass());
        answerPermissions(guide);
        ViewPager pager = guide.findViewById(R.id.vp_guide);
        // Starts at page 1 because page 0 was already pictured when the guide opened.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            settle();
            picture(guide, "guide page " + (page + 1));
        }
        guide.findViewById(R.id.btn_login).performClick();
        Activity main = open(next(guide));
        assertEquals(MainActivity.class, main.getClass());
        int[] tabs = {R.id.btn_history, R.id.btn_dial_plate, R.id.btn_home_page, R.id.btn_message, R.id.btn_contact};
        for (int tab : tabs) {
            Button button = main.findViewById(tab);
            button.performClick();
            settle();
            picture(main, "tab " + button.getText());
        }
    }

    /** The phone starts the activity the intent names, and any service the app asked for. */
    private Activity open(Intent intent) throws Exception {
        // This asserts the intent resolves, so an activity missing from the manifest fails here
        // and does not surface later as a class error.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the manifest declares " + intent, info);
        // A manifest activity-alias sets targetActivity, and the real class named there is the one
        // that gets built.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.targetActivity != null
                ? info.activityInfo.targetActivity : info.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and making it visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        picture(activity, "opened");
        return activity;
    }

    private Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started the next screen", intent);
        return intent;
    }

    /** The user grants what the app asks for in the system's permission dialog. */
    private void answerPermissions(Activity activity) {
        // Without a pending permission request there is nothing to answer, and the guide goes on
        // unchanged.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    /** Lets the main looper and the app's background work run for a while, starting services. */
    private void settle() {
        // A 1500 ms wall-clock budget with a 50 ms looper step and a 50 ms sleep per round gives
        // roughly 15 rounds, leaving time for background threads as well.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            // the phone's clock goes on: delayed messages fall due
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service;
            // Drains every service start queued so far; starts issued by these services are picked
            // up by the same loop.
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                startService(service);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }

    private void startService(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        // A service missing from the manifest is only logged, and the walk through the screens
        // carries on.
        if (info == null) {
            System.out.println("no service in the manifest for " + intent);
            return;
        }
        try {
            Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
            // Creates the service and delivers one start command, with flags 0 and start id 1.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            System.out.println("service started: " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void picture(Activity activity, String what) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Falls back to 720 by 1280 when the view has not been laid out, which matches the
        // configured 360dp by 640dp at xhdpi (2x).
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        // Measuring and laying out at the exact size gives the view bounds, so draw fills the
        // whole bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(screens, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " (" + what + ") -> target/screens/" + name);
    }
}
