package com.ralrelio.zhizhi.net.api;

import com.ralrelio.zhizhi.utils.Md5Util;

/**
 * Signs a request: the Auth-Key header is the MD5 (lowercase hex) of the timestamp in seconds
 * followed by the environment's sign key. The same timestamp travels in the common params, so
 * the server can check it.
 */
public class AuthKeyHelper {

    public static String buildAuthKey(long timestamp) {
        return Md5Util.md5Hex(timestamp + String.valueOf(RequestParams.signKey));
    }
}
