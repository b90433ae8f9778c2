package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Xiaomi push client (the vendor push service cannot be had here): clearing a
 * push notification cancels it in the notification manager, and the service keeps a record of the
 * ids it was asked to clear.
 */
public class MiPushClient {

    /**
     * Not in the real client: a record of every id passed to clearNotification, kept for
     * inspection.
     */
    public static final List<Integer> CLEARED = new CopyOnWriteArrayList<>();

    public static void clearNotification(Context context, int notifyId) {
        CLEARED.add(notifyId);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }
}
