// Stand-in for the QQ open SDK (com.tencent.connect, not served here): asks QQ for the signed-in
// user's profile. QQ's servers can't be reached from here, so the request always ends in onError.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final UiError error = token == null || !token.isSessionValid()
                ? new UiError(-1, "not signed in", null)
                : new UiError(-2, "QQ user info service unavailable", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }
}
