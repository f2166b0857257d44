/*
 * Fetches Glide's request manager for a context, cast to GlideRequestManager.
 */
package com.ralrelio.zhizhi.utils.Image.glide;

import android.content.Context;

public final class GlideUtils {
    public static GlideRequestManager getRequestManager(Context context){
        return (GlideRequestManager) com.bumptech.glide.Glide.with(context);
    }
}
