// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push, not served here): how the
// SDK should show a push notification.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    public static final int REMIND_TYPE_SILENT = 0;
    public static final int REMIND_TYPE_VIBRATE = 1;
    public static final int REMIND_TYPE_SOUND = 2;
    public static final int REMIND_TYPE_VIBRATE_AND_SOUND = 3;

    private int remindType = REMIND_TYPE_SOUND;
    private boolean buildWhenAppInForeground = true;
    private int statusBarDrawable;

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public int getRemindType() {
        return remindType;
    }

    public void setBuildWhenAppInForeground(boolean buildWhenAppInForeground) {
        this.buildWhenAppInForeground = buildWhenAppInForeground;
    }

    public boolean isBuildWhenAppInForeground() {
        return buildWhenAppInForeground;
    }

    public void setStatusBarDrawable(int statusBarDrawable) {
        this.statusBarDrawable = statusBarDrawable;
    }

    public int getStatusBarDrawable() {
        return statusBarDrawable;
    }
}
