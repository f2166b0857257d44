// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served here). Every call is handed on to
// the served successor, com.tencent.mm.opensdk 6.8.0, with the old request objects copied into the
// new ones.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

public class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        final com.tencent.mm.opensdk.openapi.IWXAPI api =
                com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId, checkSignature);
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return api.registerApp(id);
            }

            @Override
            public boolean isWXAppInstalled() {
                return api.isWXAppInstalled();
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return api.getWXAppSupportAPI() >= Build.MIN_SDK_INT;
            }

            @Override
            public int getWXAppSupportAPI() {
                return api.getWXAppSupportAPI();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendMessageToWX.Req)) {
                    return false;
                }
                SendMessageToWX.Req old = (SendMessageToWX.Req) req;
                com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req copy = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req();
                copy.transaction = old.transaction;
                copy.openId = old.openId;
                copy.scene = old.scene == SendMessageToWX.Req.WXSceneTimeline
                        ? com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneTimeline
                        : com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req.WXSceneSession;
                copy.message = old.message == null ? null : copy(old.message);
                return api.sendReq(copy);
            }
        };
    }

    private static com.tencent.mm.opensdk.modelmsg.WXMediaMessage copy(WXMediaMessage old) {
        com.tencent.mm.opensdk.modelmsg.WXMediaMessage message = new com.tencent.mm.opensdk.modelmsg.WXMediaMessage();
        message.title = old.title;
        message.description = old.description;
        message.thumbData = old.thumbData;
        if (old.mediaObject instanceof WXTextObject) {
            message.mediaObject = new com.tencent.mm.opensdk.modelmsg.WXTextObject(((WXTextObject) old.mediaObject).text);
        } else if (old.mediaObject instanceof WXWebpageObject) {
            message.mediaObject = new com.tencent.mm.opensdk.modelmsg.WXWebpageObject(((WXWebpageObject) old.mediaObject).webpageUrl);
        } else if (old.mediaObject instanceof WXImageObject) {
            message.mediaObject = new com.tencent.mm.opensdk.modelmsg.WXImageObject(((WXImageObject) old.mediaObject).imageData);
        }
        return message;
    }
}
