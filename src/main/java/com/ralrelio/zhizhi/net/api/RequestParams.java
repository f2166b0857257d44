package com.ralrelio.zhizhi.net.api;

import android.content.Context;
import android.os.Build;

import com.ralrelio.zhizhi.utils.AppUtils;
import com.ralrelio.zhizhi.utils.UserInfoManager;

import java.util.Map;

/**
 * What every HTTP request carries besides its own fields. EnvironmentConfig sets referer and
 * signKey per environment; HttpClient takes referer as the base URL when it is first built.
 */
public class RequestParams {

    /**
     * Base URL of the API, sent as the Referer header too.
     */
    public static String referer;

    /**
     * Key the Auth-Key header is signed with (see AuthKeyHelper).
     */
    public static String signKey;

    public static String userAgent = "Zhizhi Android/" + Build.VERSION.RELEASE;

    /**
     * Adds the fields the server reads on every call: the signed timestamp (seconds, server
     * time), the device, and the uid of the signed-in user (left out before log-in).
     */
    public static void addCommonParams(Map<String, Object> params, long timestamp) {
        Context context = AppUtils.getAppContext();
        params.put("timestamp", timestamp);
        params.put("system_type", "android");
        params.put("device_id", AppUtils.getAndroidId(context));
        long uid = UserInfoManager.getInstance().getCurrentUid();
        if (uid > 0) {
            params.put("uid", uid);
        }
    }
}
