/*
 * Receives push SDK callbacks and mostly just logs them. A successful registration status forwards
 * the push id to PushHelper as the "meizu" device token. Every notification builder the SDK hands
 * over gets the app's status-bar icon. Unregistration, tag and alias results are accepted and
 * ignored.
 */
package com.ralrelio.zhizhi.widget.push;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.PushHelper;

public class MeiZuPushMsgReceiver extends MzPushMessageReceiver {
    @Override
    public void onRegister(Context context, String pushId) {
        // The push id is only logged here; the token update happens in onRegisterStatus.
        Logger2.log ( "MeiZuPushMsgReceiver onRegister s " + pushId );
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        Logger2.log ( "MeiZuPushMsgReceiver onPushStatus pushSwitchStatus " + pushSwitchStatus );
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        Logger2.log ( "MeiZuPushMsgReceiver onRegisterStatus registerStatus " + registerStatus );
        
        // The id comes from the registration status object and is stored under the "meizu"
        // channel.
        PushHelper.getInstance().updateDeviceToken("meizu", registerStatus.getPushId());

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {

    }


    @Override
    public void onUnRegister(Context context, boolean b) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }

    @Override
    public void onMessage(Context context, String s) {
        Logger2.log ( "MeiZuPushMsgReceiver onMessage s " + s );
        // Logged first, then handed to the base class for its default handling.
        super.onMessage(context, s);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
        //设置通知栏图标
        pushNotificationBuilder.setmStatusbarIcon(R.drawable.icon_zhizhi);
    }
}
