// Stand-in for Huawei HMS 2.x (com.huawei.hms, not served here): the answer to a token request. The
// token itself reaches the app's PushReceiver (onToken), as with the real service.
package com.huawei.hms.support.api.push;

public class TokenResult {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_NOT_CONNECTED = 1;

    private final int statusCode;

    public TokenResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
