// Stand-in for the Sina Weibo SDK 3.x (com.sina.weibo.sdk, not served here): Weibo's answer to a
// request; errCode 0 success, 1 cancelled, 2 failed.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final int ERR_OK = 0;
    public static final int ERR_FAIL = 2;

    public int errCode;
    public String errMsg;
    public String transaction;
}
