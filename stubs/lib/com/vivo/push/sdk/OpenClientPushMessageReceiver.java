// Stand-in for the vivo push SDK (com.vivo.push, not served here): the receiver the app declares for
// push broadcasts; a registration id goes to onReceiveRegId, a tapped notification to
// onNotificationMessageClicked.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_REG_ID = "vivo_reg_id";
    public static final String EXTRA_NOTIFICATION = "vivo_notification";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        String regId = intent.getStringExtra(EXTRA_REG_ID);
        if (regId != null) {
            onReceiveRegId(context, regId);
        }
        Object notification = intent.getSerializableExtra(EXTRA_NOTIFICATION);
        if (notification instanceof UPSNotificationMessage) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) notification);
        }
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    public abstract void onReceiveRegId(Context context, String regId);
}
