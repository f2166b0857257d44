/*
 * A lazily created singleton with no state. updateBadge builds the broadcast from the package's
 * launch intent and sends it to any receivers that listen for it. getInstance is synchronized, so
 * concurrent first calls still create one instance.
 */
package com.ralrelio.zhizhi.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the number shown on the app's launcher icon. Launchers that support icon badges take the
 * count from the BADGE_COUNT_UPDATE broadcast; 0 removes the badge.
 */
public class BadgeHelper {
    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private static BadgeHelper instance;

    private BadgeHelper() {
    }

    public static synchronized BadgeHelper getInstance() {
        if (instance == null) {
            instance = new BadgeHelper();
        }
        return instance;
    }

    public void updateBadge(Context context, int count) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // An app with no launcher activity has no launch intent; the broadcast then goes out
        // without the class name.
        ComponentName launcher = launchIntent == null ? null : launchIntent.getComponent();
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // Negative counts are sent as 0, so -3 clears the badge.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", context.getPackageName());
        if (launcher != null) {
            intent.putExtra("badge_count_class_name", launcher.getClassName());
        }
        context.sendBroadcast(intent);
        Logger2.debug("BadgeHelper updateBadge " + count);
    }
}
