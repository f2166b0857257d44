/*
 * Handles push SDK callbacks. Every event sends an "action.updateUI" broadcast, and notification
 * clicks also cancel the clicked notification. New tokens go to PushHelper under the "huawei"
 * channel. Pass-through JSON messages with title and content fields become local notifications
 * through NotificationHelper, and connection-state changes are only logged.
 */
package com.ralrelio.zhizhi.widget.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;
import com.ralrelio.zhizhi.utils.PushHelper;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.notification.NotificationHelper;

import org.json.JSONObject;

public class HuaweiPushRevicer extends PushReceiver
{
    @Override
    public void onEvent(Context context, Event event, Bundle extras)
    {
        // The broadcast goes out for every event type, before the event is checked.
        Intent it = new Intent();
        it.setAction("action.updateUI");
        it.putExtra("type", 3);
        it.putExtra("pushMsg", "收到通知栏消息点击事件");
        context.sendBroadcast(it);
        // Only notification opens and notification button clicks log, toast and cancel. Every
        // other event stops after the broadcast and the call to super.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            String message = "收到通知栏消息点击事件,notifyId:" + notifyId;
            Log.i("HuaweiPushRevicer", message);
            ToastUtils.getInstance().showToast(context, "通知栏点击事件");
            // A pushNotifyId of 0 is the default for a missing extra, so nothing is cancelled in
            // that case.
            if (notifyId != 0) {
                NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mgr.cancel(notifyId);
            }
        }
        String content = extras.getString("pushMsg");
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Log.i("TAG", "Push连接状态为:" + pushState);
    }

    //Push消息透传
    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg(context, msg, token);
    }

    @Override
    public void onToken(Context context, String token, Bundle extras)
    {
        Log.i("HuaweiPushRevicer", "belongId为:" +  extras.getString("belongId"));
        Log.i("HuaweiPushRevicer", "Token为:" + token);


        // Each token reported by the SDK is registered as the device token for the "huawei"
        // channel.
        PushHelper.getInstance().updateDeviceToken("huawei", token);
        System.out.println("Token为:" + token);
    }



    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            //透传消息的内容
            String content = new String(msg, "UTF-8");
            Log.i("HuaweiPushRevicer", "收到PUSH透传消息,消息内容为:" + content);

            // optString returns "" for missing keys, so title and body are never null. Invalid
            // UTF-8 or invalid JSON ends up in the catch below and no notification is shown.
            JSONObject jsonObject =new JSONObject(content);
            String title = jsonObject.optString("title");
            String body = jsonObject.optString("content");



            NotificationHelper.getInstance().showNotification(context, title, body);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
}
