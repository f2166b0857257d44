package com.ralrelio.zhizhi.im.model.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.b.a.a.c_2;
import com.ralrelio.zhizhi.base.net.auth.AuthKeyUtils;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.DeviceUtils;
import com.ralrelio.zhizhi.utils.HashUtils;
import com.ralrelio.zhizhi.utils.JsonHelper;
import com.ralrelio.zhizhi.utils.LogUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

public class Connect {
    /**
     * Builds the connect payload as JSON and signs it. The authKey argument is appended to the
     * signed string but is never stored in a field.
     */
    public static String getConnectReqPayload(Context context, String authKey) {
        Connect connect = new Connect();
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            // If the package lookup fails, appVersion keeps its default empty string.
            connect.appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        connect.systemType = "android";
        connect.channelType = AppUtils.getChannelName(context.getApplicationContext());
        connect.deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        connect.deviceId = AppUtils.getAndroidId(AppUtils.getAppContext());
        // This is in seconds, not milliseconds: 1234567 ms becomes "1234". The same value feeds
        // the auth key below.
        connect.timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        connect.system_version = Build.VERSION.RELEASE;
        connect.carrier = DeviceUtils.getCarrierName(context);
        connect.network = DeviceUtils.getNetworkType(context);
        connect.resolution = DeviceUtils.getScreenResolution(context);

        // This must be set before the field loop, because this field is one of the signed values.
        connect.authKey = AuthKeyUtils.buildAuthKeyForTcp(Long.parseLong(connect.timestamp));

        // the token is the hash of every field value except the token, ordered by field name, followed by the key
        Field[] fields = connect.getClass().getDeclaredFields();
        // Entries sort by Java field name, not JSON name, so renaming a field changes the token.
        // For example, systemType sorts before system_version because 'T' precedes '_'.
        Map<String, String> map = new TreeMap<>();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                if ("token".equals(field.getName())) {
                    continue;
                }
                map.put(field.getName(), field.get(connect).toString());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Values are joined with no separator, so only the concatenated text counts toward the
        // token.
        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            builder.append(map.get(key));
        }
        builder.append(authKey);
        // This is logged before the token is set, and toString masks both the auth key and the
        // token.
        LogUtils.log("connect " + connect.toString());
        connect.token = HashUtils.safeMd5(builder.toString());
        return JsonHelper.getInstance().toJson(connect);
    }

    @c_2(a = "auth_key")
    private String authKey;

    /**
     * app version
     */
    @c_2(a = "app_version")
    private String appVersion = "";

    /**
     * system type
     */
    @c_2(a = "system_type")
    private String systemType = "";

    /**
     * channel type
     */
    @c_2(a = "channel_type")
    private String channelType = "";

    /**
     * device name, manufacturer and model
     */
    @c_2(a = "device_name")
    private String deviceName = "";

    /**
     * device id
     */
    @c_2(a = "device_id")
    private String deviceId;

    /**
     * timestamp in seconds
     */
    @c_2(a = "timestamp")
    private String timestamp;

    /**
     * network
     */
    @c_2(a = "network")
    private String network = "";

    /**
     * system version
     */
    @c_2(a = "system_version")
    private String system_version = "";

    /**
     * carrier
     */
    @c_2(a = "carrier")
    private String carrier = "";

    /**
     * resolution
     */
    @c_2(a = "resolution")
    private String resolution = "";

    /**
     * Token
     */
    @c_2(a = "token")
    private String token;

    /**
     * The auth key and token are printed as stars so logs never carry them.
     */
    @Override
    public String toString() {
        return "Connect{" +
                "authKey='***'" +
                ", appVersion='" + appVersion + '\'' +
                ", systemType='" + systemType + '\'' +
                ", channelType='" + channelType + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", network='" + network + '\'' +
                ", system_version='" + system_version + '\'' +
                ", carrier='" + carrier + '\'' +
                ", resolution='" + resolution + '\'' +
                ", token='***'" +
                '}';
    }
}
