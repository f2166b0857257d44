// Stand-in for the Sina Weibo SDK 3.x share API (com.sina.weibo.sdk, not served here). No Weibo app
// or server is reached: the stand-in takes a post request itself, checks it as Weibo would (text or
// an image is needed) and answers by sending the requesting activity a new intent, the way the
// Weibo app returns to it. Whether a real Weibo app is on the phone is read from the package
// manager.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WeiboShareSDK {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    private static final String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    private static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
        final Context appContext = context.getApplicationContext();
        return new IWeiboShareAPI() {
            private boolean registered;

            @Override
            public boolean registerApp() {
                registered = !TextUtils.isEmpty(appKey);
                return registered;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    appContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            /** The stand-in takes share requests itself once the app is registered. */
            @Override
            public boolean isWeiboAppSupportAPI() {
                return registered;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request) {
                if (!registered || activity == null || request == null) {
                    return false;
                }
                String problem = null;
                if (request instanceof SendMultiMessageToWeiboRequest) {
                    WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
                    boolean hasText = message != null && message.textObject != null && !TextUtils.isEmpty(message.textObject.text);
                    boolean hasImage = message != null && message.imageObject != null && message.imageObject.imageData != null;
                    if (!hasText && !hasImage) {
                        problem = "nothing to share";
                    }
                } else {
                    problem = "unsupported request";
                }
                Intent answer = new Intent(activity, activity.getClass());
                answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                answer.putExtra(EXTRA_ERR_CODE, problem == null ? BaseResponse.ERR_OK : BaseResponse.ERR_FAIL);
                answer.putExtra(EXTRA_ERR_MSG, problem);
                answer.putExtra(EXTRA_TRANSACTION, request.transaction);
                activity.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResponse.ERR_FAIL);
                response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
