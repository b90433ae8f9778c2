/*
 * Decides whether a status-bar notification belongs to this app by comparing its package with the
 * application context's package, and whether such a notification may be cleared.
 */
package com.garnevik.mobilephone.utils;

import android.service.notification.StatusBarNotification;

import com.garnevik.mobilephone.application.AppApplication;

/**
 * 通知栏判断
 */
public class NotificationUtils {

    /**
     * 是否本应用发出的通知
     */
    public static boolean isAppNotification(StatusBarNotification notification) {
        return notification != null
                && AppApplication.getAppContext().getPackageName().equals(notification.getPackageName());
    }

    /**
     * 挂断后需清除的通知：本应用的推送通知（应用自己的服务通知 1001、1002 保留）
     */
    public static boolean shouldCancel(StatusBarNotification notification) {
        // Ids 1001 and 1002 are kept even when the package matches; a null notification is already
        // rejected by isAppNotification, so getId is never called on null.
        return isAppNotification(notification) && notification.getId() != 1001 && notification.getId() != 1002;
    }
}
