// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served here). There is no Meizu
// server to reach: registering gives the device a push id of its own (kept across starts) and
// broadcasts it to the app's MzPushMessageReceiver, as the real SDK does.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("mz_push", Context.MODE_PRIVATE);
        String pushId = prefs.getString("push_id", null);
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("push_id", pushId).apply();
        }
        Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId);
        context.sendBroadcast(intent);
    }

    /** Null until the device has registered. */
    public static String getPushId(Context context) {
        return context.getApplicationContext().getSharedPreferences("mz_push", Context.MODE_PRIVATE).getString("push_id", null);
    }
}
