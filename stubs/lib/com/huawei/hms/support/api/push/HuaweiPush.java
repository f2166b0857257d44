// Stand-in for Huawei HMS 2.x (com.huawei.hms, not served here). There is no Huawei server to
// reach: a token request gives the device a token of its own (kept across starts) and broadcasts
// it to the app's PushReceiver, as the real service does.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;

import java.util.UUID;

public class HuaweiPush {
    public static final Api PUSH_API = new Api();

    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi() {
        @Override
        public PendingResult<TokenResult> getToken(final HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public void setResultCallback(final ResultCallback<TokenResult> callback) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(new TokenResult());
                            if (client.isConnected()) {
                                sendToken(client.getContext());
                            }
                        }
                    });
                }
            };
        }
    };

    private static void sendToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        Intent intent = new Intent(PushReceiver.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
        intent.putExtra("belongId", "1");
        context.sendBroadcast(intent);
    }
}
