// Stand-in for the Alibaba Cloud push SDK (com.alibaba.sdk.android.push, not served here): the push
// channel of this device.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    /** Registers the device; the callback hears the result on the main thread. */
    void register(Context context, CommonCallback callback);

    /** The id the push server knows this device by; null before the first registration. */
    String getDeviceId();
}
