/*
 * Hands share requests for the WEIBO target to the Weibo SDK and reports the share outcome back to
 * the shared share flow. The constructor creates and registers one static IWeiboShareAPI that all
 * later instances reuse. share() packs the texts, image URLs and an optional bitmap into an Intent
 * for WeiboShareActivity when the installed client supports the API, and shows a toast otherwise.
 * handleActivityResult sends request code 104 to onShareFinished and passes every other code to
 * ssoHandler when one is set.
 */
package com.ralrelio.zhizhi.utils.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.ralrelio.zhizhi.utils.ImageUtil;
import com.ralrelio.zhizhi.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class WeiboShareHandler extends SharePlatform {

    /**
     * Static, so it is created and registered once and then shared by every handler; share() and
     * isAppInstalled() rely on a constructor having run first.
     */
    public static IWeiboShareAPI weiboApi = null;

    /**
     * Authorization callbacks are forwarded only while this is non-null.
     */
    private SsoHandler ssoHandler = null;

    public WeiboShareHandler(Context context) {
        super(context);
        // The null check keeps createWeiboAPI and registerApp from running again for each new
        // handler.
        if (weiboApi == null) {
            weiboApi = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
            weiboApi.registerApp();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first, whether or not the code below handles it.
        super.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == 104) {
            // Weibo share result codes: 0 success, 1 cancelled, 2 failed
            onShareFinished(resultCode == 0);
            Map<String, String> params = new HashMap<String, String>();
            // Result codes other than 0, 1 and 2 leave the map empty.
            if (resultCode == 0) {
                params.put("result", "1");
            } else if (resultCode == 1) {
                params.put("result", "0");
                params.put("str", "share cancel");
            } else if (resultCode == 2) {
                params.put("result", "0");
                params.put("str", "share failed");
            }
        } else {
            // Any request code other than 104 counts as part of SSO authorization.
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void share(String title, String desc, String webUrl,
                      String imgUrl, String bigImgUrl, ShareManager.ShareTarget shareTarget, Bitmap bitmap) {
        // The base class is always called, even when the target is not WEIBO and the method
        // returns next.
        super.share(title, desc, webUrl, imgUrl, bigImgUrl, shareTarget, bitmap);

        if (shareTarget != ShareManager.ShareTarget.WEIBO) {
            return;
        }
        // An installed client that does not support the API gets a toast instead of the share
        // screen.
        if (weiboApi.isWeiboAppSupportAPI()) {
            Intent weiboShareIntent = new Intent(activityRef.get(), WeiboShareActivity.class);

            // A null or empty title falls back to a fixed default, while description and URL fall
            // back to the empty string.
            String getTitle = TextUtils.isEmpty(title) ? "只只" : title;
            String getDesc = TextUtils.isEmpty(desc) ? "" : desc;
            String getWebUrl = TextUtils.isEmpty(webUrl) ? "" : webUrl;

            weiboShareIntent.putExtra("title", getTitle);
            weiboShareIntent.putExtra("description", getDesc);
            // The web URL travels under the "defaultText" key.
            weiboShareIntent.putExtra("defaultText", getWebUrl);

            // Both image URLs are passed as they are and may be null.
            weiboShareIntent.putExtra("resId", imgUrl);
            weiboShareIntent.putExtra("url", bigImgUrl);

            if (bitmap != null) {
                // The bitmap is sent as compressed JPEG bytes, and the "image" extra is absent
                // when there is no bitmap.
                weiboShareIntent.putExtra("image", ImageUtil.bitmapToBytes(bitmap, Bitmap.CompressFormat.JPEG, false));
            }

            activityRef.get().startActivity(weiboShareIntent);
        } else {
            ToastUtils.getInstance().showToast(contextRef.get(), "该版本的微博客户端不支持分享哦~");
        }
    }

    @Override
    public boolean isAppInstalled() {
        // Both checks must pass, so an installed but unsupported client counts as not installed.
        return weiboApi.isWeiboAppInstalled() && weiboApi.isWeiboAppSupportAPI();
    }
}
