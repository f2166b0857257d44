// Stand-in for the Xiaomi push SDK (com.xiaomi, not served here). There is no Xiaomi server to
// reach: registering gives the device a registration id of its own (kept across starts) and
// broadcasts the "register" result to the app's PushMessageReceiver, as the real SDK does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appID, String appToken) {
        String regId = getRegId(context);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("reg_id", regId).apply();
        }
        Logger.log("register app " + context.getPackageName() + " regId " + regId);
        MiPushCommandMessage result = new MiPushCommandMessage(COMMAND_REGISTER,
                Collections.singletonList(regId), 0L, null);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
        context.sendBroadcast(intent);
    }

    /** Null until the device has registered. */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    /** The SDK posts no notifications of its own here (the app shows them), so there is none to clear. */
    public static void clearNotification(Context context) {
        Logger.log("clearNotification all");
    }

    public static void clearNotification(Context context, int notifyId) {
        Logger.log("clearNotification " + notifyId);
    }
}
