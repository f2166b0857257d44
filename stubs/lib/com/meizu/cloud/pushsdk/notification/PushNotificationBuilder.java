// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served here): how the SDK builds a
// push notification; the app may change it in onUpdateNotificationBuilder.
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
    private int mStatusbarIcon;

    public int getmStatusbarIcon() {
        return mStatusbarIcon;
    }

    public void setmStatusbarIcon(int mStatusbarIcon) {
        this.mStatusbarIcon = mStatusbarIcon;
    }
}
