// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served here): the receiver the app
// declares for push broadcasts. A registration goes to onRegister and onRegisterStatus; a
// pass-through message to onMessage; a notification message is shown with the builder the app
// adjusts in onUpdateNotificationBuilder.
package com.meizu.cloud.pushsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    static final String EXTRA_PUSH_ID = "mz_push_id";
    static final String EXTRA_MESSAGE = "mz_message";
    static final String EXTRA_TITLE = "mz_notification_title";
    static final String EXTRA_CONTENT = "mz_notification_content";
    private static final String CHANNEL_ID = "mz_push";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only registration and message broadcasts are handled, so onUnRegister, onPushStatus,
        // onSubTagsStatus and onSubAliasStatus are never called here; the Meizu SDK calls them
        // when those requests finish.
        String action = intent.getAction();
        if (ACTION_REGISTER_FEEDBACK.equals(action)) {
            String pushId = intent.getStringExtra(EXTRA_PUSH_ID);
            onRegister(context, pushId);
            // Always reports SUCCESS_CODE, even with a null push ID; the Meizu SDK passes on the
            // status its server returned.
            onRegisterStatus(context, new RegisterStatus(BasicPushStatus.SUCCESS_CODE, "success", pushId));
        } else if (ACTION_MESSAGE.equals(action)) {
            String message = intent.getStringExtra(EXTRA_MESSAGE);
            if (message != null) {
                onMessage(context, message);
            }
            String title = intent.getStringExtra(EXTRA_TITLE);
            if (title != null) {
                showNotification(context, title, intent.getStringExtra(EXTRA_CONTENT));
            }
        }
    }

    private void showNotification(Context context, String title, String content) {
        PushNotificationBuilder builder = new PushNotificationBuilder();
        builder.setmStatusbarIcon(context.getApplicationInfo().icon);
        onUpdateNotificationBuilder(builder);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder notification;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
            notification = new Notification.Builder(context, CHANNEL_ID);
        } else {
            notification = new Notification.Builder(context);
        }
        notification.setSmallIcon(builder.getmStatusbarIcon()).setContentTitle(title).setContentText(content).setAutoCancel(true);
        manager.notify((int) System.currentTimeMillis(), notification.build());
    }

    public abstract void onRegister(Context context, String pushId);

    public void onMessage(Context context, String message) {
    }

    public abstract void onUnRegister(Context context, boolean success);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);

    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }
}
