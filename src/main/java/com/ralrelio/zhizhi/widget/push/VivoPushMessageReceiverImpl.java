/*
 * Receives push SDK callbacks for notification clicks and registration ids. Both callbacks only
 * log; neither the click nor the id is passed anywhere else.
 */
package com.ralrelio.zhizhi.widget.push;

import android.content.Context;

import com.ralrelio.zhizhi.utils.Logger2;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Logger2.log ( "VivoPushMessageReceiverImpl onNotificationMessageClicked" );
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        Logger2.log ( "VivoPushMessageReceiverImpl onReceiveRegId s " + regId );
    }
}
