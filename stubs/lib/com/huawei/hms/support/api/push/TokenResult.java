// Stand-in for Huawei HMS 2.x (com.huawei.hms, not served here): the answer to a token request. The
// token itself reaches the app's PushReceiver (onToken), as with the real service.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
