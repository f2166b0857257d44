/*
 * Sends WeChat shares through an IWXAPI that is registered with the app id when the channel is
 * built. share first loads the image at imgUrl with Glide and builds the request only in the load
 * callback. It chooses a webpage, text or image message and sends it to a chat or to the timeline.
 * Results come back through handleActivityResult, which reports them to onShareFinished only while
 * pendingAction is SHARE. openWechat launches the WeChat app directly.
 */
package com.ralrelio.zhizhi.utils.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralrelio.zhizhi.utils.ImageUtil;
import com.ralrelio.zhizhi.utils.Logger2;
import com.ralrelio.zhizhi.utils.ToastUtils;
import com.ralrelio.zhizhi.utils.Image.glide.GlideImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WechatShareChannel extends SharePlatform {
    private IWXAPI api;
    private WechatAction pendingAction;

    private enum WechatAction {
        AUTH,
        SHARE
    }

    public static String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    /**
     * A failed registerApp is only logged; the channel is still built.
     */
    public WechatShareChannel(Context context) {
        super(context);
        api = WXAPIFactory.createWXAPI(context, getAppId(), true);
        if (!api.registerApp(getAppId())) {
            Logger2.error("weixin register failed");
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);

        Log.i("WECHAT", "" + resultCode);
        // Acts only when the pending action is SHARE; with AUTH or no action set, the result is
        // left unhandled.
        if (pendingAction != WechatAction.AUTH && pendingAction == WechatAction.SHARE) {
            // 结果码为 0 时表示分享成功
            onShareFinished(resultCode == 0);
            HashMap map = new HashMap();
            map.put("result", (resultCode == 0 ? 1 : 0) +"");
            if (shareType != ShareManager.ShareTarget.WECHAT && shareType == ShareManager.ShareTarget.WECHAT_GROUP) {
            }
        }

    }


    /**
     * Starts WeChat's launcher activity by explicit component; FLAG_ACTIVITY_NEW_TASK lets this
     * run from a Context that is not an Activity.
     */
    public void openWechat(Context context) {
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        context.startActivity(intent);
    }


    @Override
    public void share(final String title, final String summary, final String text, final String imgUrl, final String shareUrl, final ShareManager.ShareTarget target, final Bitmap screenshot) {
        super.share(title, summary, text, imgUrl, shareUrl, target, screenshot);
        // Everything below waits for the image at imgUrl to load, even text and screenshot shares,
        // whose messages do not use it.
        GlideImageLoader.loadBitmap(contextRef.get(), imgUrl, new GlideImageLoader.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (target == ShareManager.ShareTarget.WECHAT || target == ShareManager.ShareTarget.WECHAT_GROUP) {
                    // A timeline share is refused with a toast when the client's reported API
                    // level is below this threshold; chat shares skip this check.
                    if (api.getWXAppSupportAPI() < 553779201 && target == ShareManager.ShareTarget.WECHAT_GROUP) {
                        ToastUtils.getInstance().showToast(contextRef.get(), "该版本的微信客户端不支持发到朋友圈哦~");
                    } else if (api.isWXAppSupportAPI()) {
                        // Set before the message is built, so it is already SHARE even when the
                        // text branch returns early without sending.
                        pendingAction = WechatAction.SHARE;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();

                        WXMediaMessage msg = null;
                        if (screenshot == null) {
                            // A share address gives a webpage message whose thumbnail is the
                            // loaded image. With no address and no screenshot, the text is sent
                            // instead.
                            if (shareUrl != null) {
                                WXWebpageObject webpage = new WXWebpageObject();
                                webpage.webpageUrl = shareUrl;
                                msg = new WXMediaMessage(webpage);
                                byte[] thumbData = ImageUtil.bitmapToBytes(bitmap, Bitmap.CompressFormat.JPEG, false);
                                msg.thumbData = thumbData;
                                msg.title = title;
                                msg.description = summary;
                                // Each transaction tag is the message kind plus the current time
                                // in milliseconds.
                                req.transaction = "webpage" + System.currentTimeMillis();
                            } else {
                                WXTextObject textObj = new WXTextObject();
                                if (text == null || text.equals(""))
                                    return;
                                textObj.text = text;
                                msg = new WXMediaMessage(textObj);
                                msg.description = summary;
                                req.transaction = "text" + System.currentTimeMillis();
                            }
                        } else {
                            int w = screenshot.getWidth();
                            int h = screenshot.getHeight();
                            // Example: a 1080×1920 screenshot becomes 225×400. A square image
                            // matches neither branch and keeps its size, as does one with both
                            // sides at 400 or less.
                            int shortOne = 400;
                            // 缩略图的长边缩放到 400
                            if (h > shortOne && h > w) {
                                w = w * shortOne / h;
                                h = shortOne;
                            } else if (w > shortOne && h < w) {
                                h = h * shortOne / w;
                                w = shortOne;
                            }

                            // The full screenshot is sent as the image data and the scaled copy
                            // only as the thumbnail; the scaled bitmap is recycled once it is
                            // compressed.
                            byte[] imgData = ImageUtil.bitmapToBytes(screenshot, Bitmap.CompressFormat.JPEG, false);
                            Bitmap minBitmap = Bitmap.createScaledBitmap(screenshot, w, h, true);
                            byte[] min = ImageUtil.bitmapToBytes(minBitmap, Bitmap.CompressFormat.JPEG, false);
                            minBitmap.recycle();

                            WXImageObject imgObj = new WXImageObject(imgData);
                            msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;
                            msg.thumbData = min;
                            req.transaction = "image" + System.currentTimeMillis();
                        }
                        req.message = msg;
                        // WECHAT_GROUP goes to the timeline and WECHAT to a chat.
                        req.scene = target == ShareManager.ShareTarget.WECHAT_GROUP ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

                        api.sendReq(req);
                    } else {
                        ToastUtils.getInstance().showToast(contextRef.get(), "该版本的微信客户端不支持分享哦~");
                    }
                }
            }
        });


    }

    @Override
    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }
}
