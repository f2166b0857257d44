// Stand-in for the Sina Weibo SDK's single-sign-on handler (com.sina.weibo.sdk, not served here).
// This stand-in starts no Weibo sign-in, so an activity result never belongs to one.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {

    /** Hands an activity result to the sign-in that asked for it; none is pending here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
