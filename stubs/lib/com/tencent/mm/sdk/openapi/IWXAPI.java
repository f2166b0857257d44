// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served; com.tencent.mm.opensdk does the
// work): the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** True when the installed WeChat is new enough for this SDK. */
    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);
}
