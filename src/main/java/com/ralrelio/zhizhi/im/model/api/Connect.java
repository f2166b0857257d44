/*
 * Builds the JSON payload sent to open a connection. It fills a Connect with app, device and
 * network details and a timestamp in seconds, and derives the auth_key field from that timestamp.
 * Every declared field except token is then read by reflection, sorted by field name, joined with
 * the caller's key and hashed into token, so any field declared here joins the signed string.
 */
package com.ralrelio.zhizhi.im.model.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.ralrelio.zhizhi.base.net.auth.AuthKeyUtils;
import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.DeviceUtils;
import com.ralrelio.zhizhi.utils.Md5Util;
import com.ralrelio.zhizhi.utils.JsonParser;
import com.ralrelio.zhizhi.utils.Logger2;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TreeMap;

public class Connect {
    /**
     * Each call builds a fresh object; the authKey parameter is mixed into the hash but never
     * stored, since the auth_key field comes from the timestamp instead.
     */
    public static String getConnectReqPayload(Context context, String authKey) {
        Connect connect = new Connect();
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
            connect.appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, appVersion keeps its empty-string default and the
            // payload is still built and signed.
            e.printStackTrace();
        }
        connect.systemType = "android";
        connect.channelType = AppUtils.getChannelName(context.getApplicationContext());
        connect.deviceName = Build.MANUFACTURER + " " + Build.MODEL;
        connect.deviceId = AppUtils.getAndroidId(AppUtils.getAppContext());
        // Integer division truncates to whole seconds, e.g. 12345678 ms becomes "12345".
        connect.timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        connect.system_version = Build.VERSION.RELEASE;
        connect.carrier = DeviceUtils.getCarrierName(context);
        connect.network = DeviceUtils.getNetworkType(context);
        connect.resolution = DeviceUtils.getScreenResolution(context);

        // The string is parsed back to a long so auth_key derives from exactly the timestamp value
        // that is signed and sent.
        connect.authKey = AuthKeyUtils.buildAuthKeyForTcp(Long.parseLong(connect.timestamp));

        // the token is the hash of every field value except the token, ordered by field name, followed by the key
        Field[] fields = connect.getClass().getDeclaredFields();
        // The TreeMap orders values by Java field name, not JSON name; uppercase sorts before '_',
        // which sorts before lowercase, so systemType precedes system_version.
        Map<String, String> map = new TreeMap<>();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                if ("token".equals(field.getName())) {
                    continue;
                }
                Object value = field.get(connect);
                // Null fields contribute an empty string rather than "null" or an exception.
                map.put(field.getName(), value == null ? "" : value.toString());
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        StringBuilder builder = new StringBuilder();
        for (String key : map.keySet()) {
            builder.append(map.get(key));
        }
        builder.append(authKey);
        // Logged before the token is set; toString masks both secrets regardless.
        Logger2.log("connect " + connect.toString());
        // Assigned only after the string is built, so token stays outside its own hash.
        connect.token = Md5Util.safeMd5(builder.toString());
        // Serialized under the SerializedName keys, while the hash order followed the Java field
        // names.
        return JsonParser.getInstance().toJson(connect);
    }

    @SerializedName("auth_key")
    private String authKey;

    /**
     * app version
     */
    @SerializedName("app_version")
    private String appVersion = "";

    /**
     * system type
     */
    @SerializedName("system_type")
    private String systemType = "";

    /**
     * channel type
     */
    @SerializedName("channel_type")
    private String channelType = "";

    /**
     * device name, manufacturer and model
     */
    @SerializedName("device_name")
    private String deviceName = "";

    /**
     * device id
     */
    @SerializedName("device_id")
    private String deviceId;

    /**
     * timestamp in seconds
     */
    @SerializedName("timestamp")
    private String timestamp;

    /**
     * network
     */
    @SerializedName("network")
    private String network = "";

    /**
     * system version
     */
    @SerializedName("system_version")
    private String system_version = "";

    /**
     * carrier
     */
    @SerializedName("carrier")
    private String carrier = "";

    /**
     * resolution
     */
    @SerializedName("resolution")
    private String resolution = "";

    /**
     * Token
     */
    @SerializedName("token")
    private String token;

    @Override
    public String toString() {
        // Masks auth_key and token so logging the object does not expose them.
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
