/*
 * Abstract base for emoticon input filters, with static helpers that load Drawables by resource
 * id, by resource name or from assets. When loading fails, each helper returns null rather than
 * throwing. Subclasses implement filter over a range of text in an EditText.
 */
package com.ralrelio.zhizhi.main.chat.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;

public abstract class EmoticonInputFilter {

    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = null;
        try {
            // Ids of zero or below give null. On API 21 and above, the theme-taking overload is
            // used with no theme.
            if(resId <= 0) {
                drawable = null;
            } else if (Build.VERSION.SDK_INT >= 21) {
                drawable = context.getResources().getDrawable(resId,null);
            } else {
                drawable = context.getResources().getDrawable(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static Drawable getDrawable(Context context, String name) {
        Drawable drawable = null;
        if(TextUtils.isEmpty(name)) {
            return null;
        }
        // Everything from the first dot on is dropped, so "smile.png" becomes "smile" and
        // "a.b.png" becomes "a".
        if(name.indexOf(".")>=0){
            name = name.substring(0,name.indexOf("."));
        }
        // mipmap is tried before drawable. getIdentifier returns 0 when neither exists;
        // getDrawable then throws, and the catch turns that into null.
        int resId = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if(resId <= 0)
            resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                drawable = context.getResources().getDrawable(resId, null);
            } else {
                drawable = context.getResources().getDrawable(resId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static Drawable getDrawableFromAssets(Context context, String target) {
        BitmapDrawable drawable = null;
        try{
            // Opens the asset at the given path and decodes it; an IOException, such as a missing
            // asset, is printed and null returned.
            InputStream is = context.getAssets().open(target);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            drawable = new BitmapDrawable(bitmap);
        }catch(IOException e){
            e.printStackTrace();
        }
        return drawable;
    }

    public abstract void filter(EditText editText, CharSequence source, int start, int end, int emoticonName);
}
