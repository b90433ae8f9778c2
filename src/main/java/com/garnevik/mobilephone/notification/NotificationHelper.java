/*
 * Posts and cancels status bar notifications through a shared, lazily created instance. That
 * instance holds the application context, the system NotificationManager and one
 * NotificationCompat.Builder, which every showNotification call reuses and refills. Tapping a
 * notification opens the activity class passed in. Notifications are keyed by the caller's ID, so
 * posting again with the same ID replaces the earlier one, and cancelNotification removes it.
 */
package com.garnevik.mobilephone.notification;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.appcore.R;
import com.garnevik.mobilephone.application.AppApplication;

public class NotificationHelper {
    // 服务通知栏 统一的
    private static NotificationHelper instance;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private Context context;

    public NotificationHelper() {
        context = AppApplication.getAppContext();
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(
                context);
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test stops two threads
     * that both saw null from each building an instance.
     */
    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    @SuppressLint("InlinedApi")
    public void showNotification(String ticker, String title, String content,
                                 Class activityClass, final int notificationID) {
        Intent intent = new Intent();
        intent.setClass(context, activityClass);
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls for the same activity class
        // resolve to one PendingIntent, which is updated rather than duplicated.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Priority 0 equals NotificationCompat.PRIORITY_DEFAULT, and setAutoCancel(true) removes
        // the notification once the user taps it.
        notificationBuilder.setContentTitle(title)// 设置消息的标题
                .setContentText(content)// 设置消息的大体内容
                .setContentIntent(contentIntent).setTicker(ticker).setWhen(System.currentTimeMillis())
                .setPriority(0)
                .setAutoCancel(true).setOngoing(false).setColor(Color.WHITE).setSmallIcon(R.drawable.ic_launcher);

        // 使用Builder创建出对应的Notification对象 并发出通知
        notificationManager.notify(notificationID, notificationBuilder.build());
    }

    public void cancelNotification(int id) {
        // Guards against a missing NotificationManager, which getSystemService could have returned
        // as null in the constructor.
        if (notificationManager != null) {
            notificationManager.cancel(id);
        }
    }
}
