// Stand-in for the Xiaomi push SDK (com.xiaomi, not served here): the receiver the app declares for
// push broadcasts. A command result goes to onReceiveRegisterResult (for "register") and
// onCommandResult; a message goes to the call that matches its kind.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "mipush_command";
    static final String EXTRA_MESSAGE = "mipush_message";
    /** 0 pass-through, 1 notification arrived, 2 notification clicked. */
    static final String EXTRA_MESSAGE_TYPE = "mipush_message_type";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage result = (MiPushCommandMessage) command;
            if (MiPushClient.COMMAND_REGISTER.equals(result.getCommand())) {
                onReceiveRegisterResult(context, result);
            }
            onCommandResult(context, result);
        }
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushMessage) {
            switch (intent.getIntExtra(EXTRA_MESSAGE_TYPE, 0)) {
                case 1:
                    onNotificationMessageArrived(context, (MiPushMessage) message);
                    break;
                case 2:
                    onNotificationMessageClicked(context, (MiPushMessage) message);
                    break;
                default:
                    onReceivePassThroughMessage(context, (MiPushMessage) message);
                    break;
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
