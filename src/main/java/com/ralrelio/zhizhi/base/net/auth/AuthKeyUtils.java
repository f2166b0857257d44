package com.ralrelio.zhizhi.base.net.auth;

import com.ralrelio.zhizhi.net.api.AuthKeyHelper;

/**
 * The IM connect is signed like an HTTP request (the same key over its timestamp in seconds).
 */
public class AuthKeyUtils {

    public static String buildAuthKeyForTcp(long timestamp) {
        return AuthKeyHelper.buildAuthKey(timestamp);
    }
}
