/*
 * Splash screen that routes the app at startup. On the first start, flagged by the "first_open"
 * preference defaulting to true, it opens the welcome guide. Otherwise it asks for storage and
 * camera permissions and, whatever the answer, posts a message that LaunchHandler handles 200 ms
 * later. The handler either replays the content intent of the newest notification from this app,
 * or starts the background service and MainActivity; then it closes the splash.
 */
package com.garnevik.mobilephone.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.appcore.R;
import com.daldezo.permissions.PermissionsManager;
import com.daldezo.permissions.PermissionsResultAction;
import com.daldezo.utils.SharedPreUtils;
import com.garnevik.mobilephone.application.AppApplication;
import com.garnevik.mobilephone.utils.NotificationUtils;

import java.lang.ref.WeakReference;

public class LauncherActivity extends BaseActivity {

    private Handler handler = new LaunchHandler(this);

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Forwards results so PermissionsManager can call the onGranted or onDenied action
        // registered in setRootView.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void setRootView(Bundle savedInstanceState) {
        setContentView(R.layout.launcher);
        if (SharedPreUtils.getBooleanValue(LauncherActivity.this, "first_open", true)) {
            Intent it = new Intent(this, WelcomeGuideActivity.class);
            startActivity(it);
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA}, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    // Granted and denied both continue after 200 ms, so the permission answer does
                    // not change the route.
                    handler.sendEmptyMessageDelayed(1, 200);
                }

                @Override
                public void onDenied(String permission) {
                    handler.sendEmptyMessageDelayed(1, 200);
                }
            });

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back skips the default handler, so it cannot dismiss the splash while the handler is
        // pending.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        else
            return false;
    }

    @Override
    protected void onStop() {
        // The splash finishes as soon as it is hidden, so it never stays under the guide or
        // MainActivity in the back stack.
        finish();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @SuppressLint("HandlerLeak")
    private class LaunchHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed activity alive; once the
         * reference is cleared, the message does nothing.
         */
        WeakReference<LauncherActivity> activityRef;

        public LaunchHandler(LauncherActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LauncherActivity activityReference = activityRef.get();
            if (activityReference == null)
                return;
            StatusBarNotification item = null;
            NotificationManager nfm = (NotificationManager) AppApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // getActiveNotifications exists only from API 23, so older devices always take the
            // no-notification path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (nfm != null) {
                    // 获得所有active的notification
                    StatusBarNotification[] notifications = nfm.getActiveNotifications();
                    for (StatusBarNotification statusBarNotification : notifications) {
                        // 找出最新的一条本应用通知并取消
                        if (NotificationUtils.isAppNotification(statusBarNotification)) {
                            // Tracks the newest app notification seen so far, cancelling each one
                            // that becomes the newest. An older one met after a newer one stays
                            // posted.
                            if (item == null || item.getPostTime() < statusBarNotification.getPostTime()) {
                                nfm.cancel(statusBarNotification.getId());
                                item = statusBarNotification;
                            }
                        }
                    }
                }
            }
            // With no notification to replay, the background service is started by its action,
            // with setPackage limiting the intent to this app, and MainActivity opens.
            if (item == null) {
                //start server
                startService(new Intent().setAction("com.garnevik.mobilephone.jhServer").setPackage(getPackageName()));
                startActivity(new Intent().setClass(LauncherActivity.this, MainActivity.class));
            } else try {
                // Fires what tapping that notification would have opened. If its PendingIntent was
                // cancelled, the stack trace is printed and nothing else opens before finish.
                item.getNotification().contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
            finish();
        }
    }
}
