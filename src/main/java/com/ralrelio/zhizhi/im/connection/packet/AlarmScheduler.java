/*
 * Keeps the IM link checked while the device sleeps. start registers a receiver only this app can
 * reach and builds one PendingIntent, then asks AlarmManager to wake the device after the
 * keep-alive interval. Each alarm runs keepAliveCheck on the bound ConnectionManager under a short
 * wake lock. Every schedule reuses the same PendingIntent, so only one alarm is pending at a time.
 * bind must come before start, and stop cancels the alarm and unregisters the receiver.
 */
package com.ralrelio.zhizhi.im.connection.packet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;

import com.ralrelio.zhizhi.im.connection.ConnectionManager;
import com.ralrelio.zhizhi.im.connection.callback.Token;
import com.ralrelio.zhizhi.im.connection.callback.TokenCallback;
import com.ralrelio.zhizhi.im.connection.error.ImException;
import com.ralrelio.zhizhi.utils.Logger2;

/**
 * 心跳定时：用 AlarmManager 在休眠时也按时唤醒，到时调用 ConnectionManager.keepAliveCheck，
 * 由它决定是否发心跳包以及下一次检查的时间（schedule）。
 */
public class AlarmScheduler {
    /**
     * This is only a suffix: the full action is the package name followed by it, so the action is
     * unique to the app.
     */
    private static final String ACTION_PING = ".IM_KEEP_ALIVE";

    private Context context;
    private ConnectionManager client;
    private AlarmReceiver receiver;
    private PendingIntent pendingIntent;
    /**
     * Volatile so that a change made by start or stop is seen by schedule on any thread. While it
     * is false, schedule does nothing.
     */
    private volatile boolean started = false;

    public AlarmScheduler(Context context) {
        // The application context is kept when there is one, so the scheduler does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void bind(ConnectionManager client) {
        this.client = client;
    }

    /**
     * Called once logged in: registers the alarm receiver and plans the first check one
     * keep-alive interval from now.
     */
    public void start() {
        String action = context.getPackageName() + ACTION_PING;
        // The receiver is registered only once; a second start reuses it and only rebuilds the
        // PendingIntent and the alarm.
        if (receiver == null) {
            receiver = new AlarmReceiver();
            // From API 33, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts away from this
            // receiver.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, new IntentFilter(action));
            }
        }
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // Request code 0 with the same intent gives the same PendingIntent on each start.
        // FLAG_UPDATE_CURRENT refreshes it, and FLAG_IMMUTABLE stops holders from changing it.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        started = true;
        // client is read here, so bind must already have been called.
        schedule(client.getKeepAliveMillis());
    }

    public void stop() {
        started = false;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // If stop runs before start, there is nothing to cancel. The receiver is unregistered and
        // dropped, so the next start registers a new one.
        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
            receiver = null;
        }
    }

    /**
     * Plans the next check in delayMillis; a later call replaces the earlier plan.
     */
    public void schedule(long delayMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (!started || pendingIntent == null || alarmManager == null) {
            return;
        }
        Logger2.debug("AlarmPingSender", "schedule next alarm in " + delayMillis + " ms");
        // Elapsed realtime keeps counting during deep sleep. Example: now 50000 ms plus a delay of
        // 240000 gives a trigger at 290000.
        long triggerAt = SystemClock.elapsedRealtime() + delayMillis;
        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 this variant may fire even in Doze idle mode, and the WAKEUP type wakes
            // the CPU when it does.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
        }
    }

    private class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // 心跳包发出并得到回应前保持唤醒，最长一个请求超时（10 秒）
            final PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT:ping");
            // The timeout makes the lock release itself after 10 s even if no callback ever runs.
            wakeLock.acquire(10000L);
            try {
                Token token = client.keepAliveCheck(new TokenCallback() {
                    @Override
                    public void onSuccess(Token token) {
                        release(wakeLock);
                    }

                    @Override
                    public void onFailure(Token token, int errorCode) {
                        release(wakeLock);
                    }
                });
                // A null token means no ping is pending, so no callback will come and the lock is
                // freed now.
                if (token == null) {
                    release(wakeLock);
                }
            } catch (ImException e) {
                // 心跳超时，连接视为断开，由 ConnectionManager 关闭并重连
                release(wakeLock);
                client.handleError(e, null);
            }
        }

        private void release(PowerManager.WakeLock wakeLock) {
            // The isHeld check avoids a second release once the timeout has already freed the
            // lock.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }
}
