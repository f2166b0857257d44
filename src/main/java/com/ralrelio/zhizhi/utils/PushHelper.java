/*
 * Registers the device with one vendor push service and reports the registration id to the app's
 * server. initPush tries Xiaomi (main process on a Xiaomi ROM), then Vivo, then Meizu, and
 * otherwise falls back to the Aliyun cloud channel unless the ROM is Huawei. Huawei push starts
 * separately: initHuaweiPush connects an HMS client on an Activity and requests a token once
 * connected. The Xiaomi, Vivo and Aliyun paths report their ids through updateDeviceToken, which
 * sends a push_type and push_token map. One lazily created instance holds the API service, and it
 * holds the Huawei client between connect and disconnect.
 */
package com.ralrelio.zhizhi.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.model.login.UpdateDeviceModel;
import com.ralrelio.zhizhi.network.HttpClient;
import com.ralrelio.zhizhi.network.api.ApiService;
import com.ralrelio.zhizhi.net.api.ApiRequest;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushHelper {
    private static PushHelper instance = null;
    /**
     * Created when the singleton is constructed, so HttpClient must be usable before the first
     * getInstance call.
     */
    private ApiService apiService = HttpClient.getInstance().create(ApiService.class);
    /**
     * Set by connectHuaweiClient and read by fetchHuaweiToken and disconnectHuaweiClient; it stays
     * null until initHuaweiPush has run on a Huawei ROM.
     */
    private HuaweiApiClient huaweiClient;

    /**
     * Sends the Xiaomi SDK's log output to Logcat under the ZZPushUtils tag; tag changes are
     * ignored.
     */
    static class MiPushLogger implements LoggerInterface {
        MiPushLogger() {
        }

        @Override
        public void setTag(String str) {
        }

        @Override
        public void log(String str) {
            Log.d("ZZPushUtils", str);
        }

        @Override
        public void log(String str, Throwable th) {
            Log.d("ZZPushUtils", str, th);
        }
    }

    /**
     * Receives the result of the token request issued in fetchHuaweiToken.
     */
    class TokenResultCallback implements ResultCallback<TokenResult> {
        TokenResultCallback() {
        }

        @Override
        public void onResult(TokenResult tokenResult) {
            Logger2.log("getTokenAsyn onResult");
        }
    }

    private PushHelper() {
    }

    /**
     * Both the synchronized method and the inner block lock the class object, so the instance is
     * created at most once.
     */
    public static synchronized PushHelper getInstance() {
        PushHelper pushHelper;
        synchronized (PushHelper.class) {
            if (instance == null) {
                instance = new PushHelper();
            }
            pushHelper = instance;
        }
        return pushHelper;
    }

    /**
     * Initialises the Aliyun SDK and registers. On success it reports the SDK device id with type
     * "android" and installs a custom notification style under id 2, which is not built while the
     * app is in the foreground. A failure is only logged.
     */
    private void initAliyunPush(Context context) {
        Logger2.log("MyMessageReceiver ZZPushUtils initCloudChannel");
        PushServiceFactory.init(context);
        final CloudPushService cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String str) {
                Log.d("ZZPushUtils", "MyMessageReceiver init cloudchannel success");
                PushHelper.this.updateDeviceToken("android", cloudPushService.getDeviceId());
                BasicCustomPushNotification basicCustomPushNotification = new BasicCustomPushNotification();
                basicCustomPushNotification.setRemindType(3);
                basicCustomPushNotification.setBuildWhenAppInForeground(false);
                basicCustomPushNotification.setStatusBarDrawable(R.drawable.icon_zhizhi);
                CustomNotificationBuilder.getInstance().setCustomNotification(2, basicCustomPushNotification);
            }

            @Override
            public void onFailed(String str, String str2) {
                Log.d("ZZPushUtils", "init cloudchannel failed -- errorcode:" + str + " -- errorMessage:" + str2);
            }
        });
    }

    /**
     * The token request waits for onConnected, so fetchHuaweiToken runs only after a successful
     * connect; suspension and failure are logged and not retried.
     */
    private void connectHuaweiClient(Activity activity) {
        Logger2.log("ZZPushUtils initHuaWeiPush");
        this.huaweiClient = new HuaweiApiClient.Builder(activity).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected() {
                Logger2.log("HuaweiApiClient onConnected");
                PushHelper.this.fetchHuaweiToken();
            }

            @Override
            public void onConnectionSuspended(int i) {
                Logger2.log("HuaweiApiClient onConnectionSuspended");
            }
        }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Logger2.log("HuaweiApiClient onConnectionFailed result " + connectionResult.getErrorCode());
            }
        }).build();
        this.huaweiClient.connect(activity);
    }

    /**
     * Reads the registration id right after registering; it is reported only if it is already
     * non-empty, because updateDeviceToken drops empty tokens, and the empty type becomes
     * "android" there.
     */
    private void initXiaomiPush(Application application) {
        Logger2.log("ZZPushUtils initMiPush");
        MiPushClient.registerPush(application, "", "");
        LoggerInterface loggerInterface = new MiPushLogger();
        Logger.setLogger(application.getApplicationContext(), loggerInterface);
        Logger2.log("MiPushClient.getRegId MiPushClient.getRegId(getAppContext()) " + MiPushClient.getRegId(application.getApplicationContext()));
        updateDeviceToken("", MiPushClient.getRegId(application.getApplicationContext()));
        MiPushClient.clearNotification(application.getApplicationContext());
    }

    /**
     * On every state change, whatever the state code, reports the current registration id with
     * type "vivo"; an id that is still empty at that moment is dropped by updateDeviceToken.
     */
    private void initVivoPush(final Context context) {
        Logger2.log("ZZPushUtils initVivoPush");
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int i) {
                Logger2.log("PushClient onStateChanged state " + i);
                PushHelper.this.updateDeviceToken("vivo", PushClient.getInstance(context).getRegId());
            }
        });
    }

    /**
     * Registers with Meizu push; no token is reported from this method.
     */
    private void initMeizuPush(Context context) {
        Logger2.log("ZZPushUtils initMeiZuPush");
        PushManager.register(context, "", "");
    }

    /**
     * True only when some running process has this pid and is named exactly after the package, and
     * the ROM is Xiaomi; initPush uses this as its Xiaomi gate.
     */
    private boolean isMainProcess(Application application) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) application.getSystemService("activity")).getRunningAppProcesses();
        String packageName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        boolean found = false;
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.pid == myPid && packageName.equals(runningAppProcessInfo.processName)) {
                found = true;
                break;
            }
        }
        return found && RomUtils.isXiaomi();
    }

    private boolean isVivoSupported(Context context) {
        if (PushClient.getInstance(context).isSupport() && RomUtils.isVivo()) {
            return true;
        }
        return false;
    }

    private boolean isMeizuSupported(Context context) {
        if (RomUtils.isMeizu() && MzSystemUtils.isBrandMeizu(context)) {
            return true;
        }
        return false;
    }

    /**
     * True only on Huawei ROMs; it gates the HMS path and keeps the Aliyun fallback off those
     * devices.
     */
    private boolean isPushEnabled() {
        return RomUtils.isHuawei();
    }

    /**
     * Takes an Activity because the HMS client is built and connected with one; on a non-Huawei
     * ROM it does nothing.
     */
    public void initHuaweiPush(Activity activity) {
        if (isPushEnabled()) {
            connectHuaweiClient(activity);
        }
    }

    /**
     * Requests a token only on a connected client; otherwise it only logs.
     */
    private void fetchHuaweiToken() {
        if (this.huaweiClient.isConnected()) {
            HuaweiPush.HuaweiPushApi.getToken(this.huaweiClient).setResultCallback(new TokenResultCallback());
            return;
        }
        Logger2.log("");
    }

    /**
     * Starts exactly one channel at most: the first check that passes wins, so a Xiaomi main
     * process never reaches the Vivo check. A Huawei device that is neither Vivo nor Meizu starts
     * nothing here.
     */
    public void initPush(Application application) {
        if (isMainProcess(application)) {
            initXiaomiPush(application);
        } else if (isVivoSupported(application)) {
            initVivoPush(application.getApplicationContext());
        } else if (isMeizuSupported(application)) {
            initMeizuPush(application);
        } else if (!isPushEnabled()) {
            initAliyunPush(application);
        }
    }

    /**
     * Null or empty tokens are skipped, and an empty type falls back to "android". The request
     * runs without a loading indicator and skips the network check; only a successful response is
     * logged here.
     */
    public void updateDeviceToken(String type, String token) {
        if (!TextUtils.isEmpty(token)) {
            String pushType = TextUtils.isEmpty(type) ? "android" : type;
            Logger2.log("ZZPushUtils", "updateDevice type " + pushType + " token " + token);
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("push_type", pushType);
            hashMap.put("push_token", token);
            this.apiService.updateDevice(hashMap).setShowLoading(false).setSkipNetworkCheck(true).setSuccessListener(new ApiRequest.SuccessListener<UpdateDeviceModel>() {
                @Override
                public void onSuccess(UpdateDeviceModel updateDeviceModel) {
                    Logger2.log("updateDevice onResponse data " + updateDeviceModel);
                }
            }).execute();
        }
    }

    /**
     * Disconnects only on Huawei ROMs, and only after connectHuaweiClient has created the client.
     */
    public void disconnectHuaweiClient() {
        if (isPushEnabled() && this.huaweiClient != null) {
            this.huaweiClient.disconnect();
        }
    }
}
