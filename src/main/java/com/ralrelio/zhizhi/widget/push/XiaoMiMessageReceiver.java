/*
 * Receives push SDK callbacks and caches the latest values they report in fields of this receiver
 * instance. Command results update the fields only when the result code is 0. Message callbacks
 * record the content plus one of topic, alias or user account. Arrived notifications are redrawn
 * through NotificationHelper and the SDK's copy is cleared, while clicks clear all of the SDK's
 * notifications.
 */
package com.ralrelio.zhizhi.widget.push;

import android.content.Context;
import android.text.TextUtils;

import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.notification.NotificationHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    /**
     * Registration id, set only after a successful "register" result.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    /**
     * Start and end of the accepted push window, taken from the first two "accept-time" arguments.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Content of the most recent message, whether pass-through, clicked or arrived.
     */
    private String mMessage;
    private String mUserAccount;

    private String mReason;
    private String mCommand;
    private long mResultCode = -1L;




    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger2.log ( "XiaoMiMessageReceiver onReceiveRegisterResult" );
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The argument list may be null or short, so missing positions become null instead of
        // throwing.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Result code 0 means success; any other code leaves mRegId unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger2.log ( "XiaoMiMessageReceiver message " + message );
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Dispatches on the command name, and unknown commands are ignored. For example,
        // "accept-time" with arguments [a, b] and code 0 sets mStartTime to a and mEndTime to b.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }


    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger2.log ( "XiaoMiMessageReceiver onReceivePassThroughMessage" );
        mMessage = message.getContent();
        // Only the first non-empty source wins. A message carrying both a topic and an alias
        // updates mTopic alone.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())){
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger2.log ( "XiaoMiMessageReceiver onNotificationMessageClicked" );
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())){
            mUserAccount = message.getUserAccount();
        }

        // The overload without an id clears every notification of this app. The arrived path below
        // clears a single id.
        MiPushClient.clearNotification(context);

    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Logger2.log ( "XiaoMiMessageReceiver onNotificationMessageArrived" );
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())){
            mUserAccount = message.getUserAccount();
        }



        // The app shows its own notification with the SDK's title, description and notify id, then
        // clears the SDK notification that has that same id.
        NotificationHelper.getInstance().showNotification(context, message.getTitle(),
                message.getDescription(), message.getNotifyId());
        MiPushClient.clearNotification(context, message.getNotifyId());



    }


}
