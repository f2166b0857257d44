package com.ralrelio.zhizhi.utils.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrelio.zhizhi.main.MainActivity;
import com.ralrelio.zhizhi.utils.BadgeHelper;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.UserInfoManager;

/**
 * Receives the two PendingIntents of NotificationHelper's notifications: "notification_clicked"
 * (type 1) opens the chats, "notification_cancelled" (type 2, the notification was
 * swiped away). Either way the icon badge is cleared.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int type = intent.getIntExtra("type", -1);
        Logger2.debug("NotificationBroadcastReceiver action " + action + " type " + type);
        BadgeHelper.getInstance().updateBadge(context, 0);
        if ("notification_clicked".equals(action)) {
            // a logged-in user gets the home screen with the chat list (extraIsShowChat leaves the
            // user page); otherwise the launcher intent resumes the running task, or starts the app
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (UserInfoManager.getInstance().getUserInfo() != null) {
                launchIntent = new Intent(context, MainActivity.class).putExtra("extraIsShowChat", true)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launchIntent);
            }
        }
    }
}
