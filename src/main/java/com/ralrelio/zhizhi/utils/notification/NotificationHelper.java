/*
 * Posts chat notifications through a process-wide singleton. Each showNotification call makes sure
 * the "chat" channel exists on Android O and later. It then builds two one-shot broadcast
 * PendingIntents aimed at NotificationBroadcastReceiver, one for a tap and one for dismissal.
 * Finally it posts the notification under the given id or one derived from the time, and updates
 * the app badge through BadgeHelper.
 */
package com.ralrelio.zhizhi.utils.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.BadgeHelper;

public class NotificationHelper {

  private static NotificationHelper instance = null;

  private NotificationHelper() {

  }

  /**
   * Creates the instance lazily; synchronized so two threads calling at once cannot each construct
   * one.
   */
  public static synchronized NotificationHelper getInstance() {
    if (instance == null) {
      instance = new NotificationHelper();
    }
    return instance;
  }

  /**
   * Only reached behind the SDK_INT check in showNotification, because NotificationChannel exists
   * from API 26. Registering a channel whose id already exists creates no duplicate, so calling
   * this before every notification is harmless.
   */
  @TargetApi(Build.VERSION_CODES.O)
  private void createChannel(Context context, String channelId, String channelName, int importance) {
      NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
      NotificationManager manager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      manager.createNotificationChannel(channel);
  }

  public void showNotification(Context context, String title, String text) {
    // Uses the low 32 bits of the current time in milliseconds as the id, so calls in different
    // milliseconds normally post separate notifications rather than replacing one; the cast can
    // give a negative id.
    showNotification(context, title, text, (int) System.currentTimeMillis());
  }

  public void showNotification(Context context, String title, String text, int notificationId) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createChannel(context, "chat", "聊天消息", NotificationManager.IMPORTANCE_MAX);
    }
    // Both PendingIntents use the notification id as request code but differ by action, so they
    // stay two distinct intents rather than one overwriting the other.
    Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
    intent.setAction("notification_clicked");
    intent.putExtra("type", 1);
    PendingIntent pendingIntent =
        PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

    Intent buttonIntent = new Intent(context, NotificationBroadcastReceiver.class);
    buttonIntent.setAction("notification_cancelled");
    buttonIntent.putExtra("type", 2);
    PendingIntent intentButton =
        PendingIntent.getBroadcast(context, notificationId, buttonIntent, PendingIntent.FLAG_ONE_SHOT);

    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    // The channel id here must match the one created above, or the notification is not shown on
    // Android O and later. Auto-cancel removes it when tapped, which fires the content intent;
    // swiping it away fires the delete intent instead.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chat")
            .setContentTitle(title)
            .setContentText(text)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.drawable.icon_zhizhi)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_zhizhi))
            .setAutoCancel(true)
            .setDefaults(5)
            .setContentIntent(pendingIntent)
            .setDeleteIntent(intentButton);

    Notification notification = builder.build();

    notificationManager.notify(notificationId, notification);
    BadgeHelper.getInstance().updateBadge(context, 1);
  }
}
