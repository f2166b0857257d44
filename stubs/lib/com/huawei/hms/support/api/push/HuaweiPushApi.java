// Stand-in for Huawei HMS 2.x (com.huawei.hms, not served here): the push calls of HMS.
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;

public interface HuaweiPushApi {
    /** Asks for this device's push token; it is delivered to the app's PushReceiver.onToken. */
    PendingResult<TokenResult> getToken(HuaweiApiClient client);
}
