// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push, not served here): how the
// SDK should show a push notification.
package com.alibaba.sdk.android.push.notification;

public class BasicCustomPushNotification {
    public static final int REMIND_TYPE_SOUND = 2;

    private int remindType = REMIND_TYPE_SOUND;
    private boolean buildWhenAppInForeground = true;
    private int statusBarDrawable;

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setBuildWhenAppInForeground(boolean buildWhenAppInForeground) {
        this.buildWhenAppInForeground = buildWhenAppInForeground;
    }

    public void setStatusBarDrawable(int statusBarDrawable) {
        this.statusBarDrawable = statusBarDrawable;
    }
}
