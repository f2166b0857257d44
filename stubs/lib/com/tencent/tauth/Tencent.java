// Stand-in for the QQ open SDK's Tencent client (com.tencent.tauth, not served here). QQ can't be
// opened from here: a share request is checked as QQ would check it (a link share needs a title and
// a target url, an image share a local image file) and its result is reported to the listener on
// the main thread, success as a JSON object {"ret":0}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

public class Tencent {
    private static final int SHARE_TYPE_DEFAULT = 1;
    private static final int SHARE_TYPE_IMAGE = 5;
    private static final int ERROR_PARAM = -6;

    private final QQToken token;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt("req_type", SHARE_TYPE_DEFAULT);
        String problem;
        if (type == SHARE_TYPE_IMAGE) {
            String image = params.getString("imageLocalUrl");
            problem = image == null || !new File(image).isFile() ? "imageLocalUrl is not a local image file" : null;
        } else {
            problem = TextUtils.isEmpty(params.getString("title")) ? "title is empty"
                    : TextUtils.isEmpty(params.getString("targetUrl")) ? "targetUrl is empty" : null;
        }
        report(listener, problem);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        List<String> images = params.getStringArrayList("imageUrl");
        String problem = TextUtils.isEmpty(params.getString("title")) ? "title is empty"
                : TextUtils.isEmpty(params.getString("targetUrl")) ? "targetUrl is empty"
                : images == null || images.isEmpty() ? "imageUrl is empty" : null;
        report(listener, problem);
    }

    private void report(final IUiListener listener, final String problem) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (problem != null) {
                    listener.onError(new UiError(ERROR_PARAM, problem, null));
                    return;
                }
                JSONObject result = new JSONObject();
                try {
                    result.put("ret", 0);
                } catch (JSONException ignored) {
                    // a constant key and value
                }
                listener.onComplete(result);
            }
        });
    }
}
