// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push, not served here). There is
// no push server to reach: registration gives the device an id of its own (kept across starts)
// and reports success.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static CloudPushServiceImpl service;

    public static synchronized void init(Context context) {
        if (service == null) {
            service = new CloudPushServiceImpl(context.getApplicationContext());
        }
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            throw new IllegalStateException("PushServiceFactory.init(context) must be called first");
        }
        return service;
    }

    private static class CloudPushServiceImpl implements CloudPushService {
        private final SharedPreferences prefs;

        CloudPushServiceImpl(Context context) {
            prefs = context.getSharedPreferences("alicloud_push", Context.MODE_PRIVATE);
        }

        @Override
        public void register(Context context, final CommonCallback callback) {
            if (getDeviceId() == null) {
                // The id is a random UUID's 32 hex digits with the dashes removed, made once and
                // then reused; the real SDK gets its device id from Alibaba's push service
                // instead.
                prefs.edit().putString("device_id", UUID.randomUUID().toString().replace("-", "")).apply();
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess("success");
                    }
                }
            });
        }

        @Override
        public String getDeviceId() {
            return prefs.getString("device_id", null);
        }
    }
}
