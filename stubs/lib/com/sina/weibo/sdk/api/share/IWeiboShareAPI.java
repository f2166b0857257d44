// Stand-in for the Sina Weibo SDK 3.x share API (com.sina.weibo.sdk, not served here).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    /** Sends the request; the answer comes back to the activity as a new intent. */
    boolean sendRequest(Activity activity, BaseRequest request);

    /** @return true when the intent carried an answer, which then went to the handler. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
