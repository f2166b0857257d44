// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push, not served here): the
// notification styles registered by id.
package com.alibaba.sdk.android.push.notification;

import android.util.SparseArray;

public class CustomNotificationBuilder {
    private static final CustomNotificationBuilder INSTANCE = new CustomNotificationBuilder();
    private final SparseArray<BasicCustomPushNotification> notifications = new SparseArray<>();

    public static CustomNotificationBuilder getInstance() {
        return INSTANCE;
    }

    /** Ids must be positive. */
    public synchronized boolean setCustomNotification(int customNotificationId, BasicCustomPushNotification notification) {
        if (customNotificationId <= 0 || notification == null) {
            return false;
        }
        notifications.put(customNotificationId, notification);
        return true;
    }
}
