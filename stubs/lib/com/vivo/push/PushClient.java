// Stand-in for the vivo push SDK (com.vivo.push, not served here). This stand-in is the phone's push
// service: turning push on gives the device a registration id of its own (kept across starts),
// reports state 0 to the listener and broadcasts the id to the app's receiver.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    public void initialize() {
        initialized = true;
    }

    /** The stand-in push service is always there. */
    public boolean isSupport() {
        return true;
    }

    public void turnOnPush(final IPushActionListener listener) {
        if (!initialized) {
            throw new IllegalStateException("PushClient.initialize() must be called first");
        }
        if (getRegId() == null) {
            prefs().edit().putString("reg_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChanged(0);
                }
                Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
                intent.setPackage(context.getPackageName());
                intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, getRegId());
                context.sendBroadcast(intent);
            }
        });
    }

    /** Null until push has been turned on. */
    public String getRegId() {
        return prefs().getString("reg_id", null);
    }
}
