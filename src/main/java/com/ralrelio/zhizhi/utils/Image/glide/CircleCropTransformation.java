/*
 * Rounds the corners of a bitmap as a Glide transformation. It paints the bitmap through a clamped
 * BitmapShader into a rounded rectangle of the same size. The corner radius is given in dp and
 * turned into pixels with the system display density. The output bitmap comes from Glide's pool
 * when a free ARGB_8888 one of matching size exists, and is newly allocated otherwise.
 */
package com.ralrelio.zhizhi.utils.Image.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.security.MessageDigest;

public class CircleCropTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {
    private float radius = 0.0f;

    public CircleCropTransformation() {
       this(4);
    }

    public CircleCropTransformation(int dp) {
        // Example: 4 dp at a density of 2.0 gives an 8-pixel corner radius; the system density is
        // used, not that of any particular Context.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap makeCircular(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform) {
        if (toTransform == null) {
            return null;
        }

        // The output keeps the input's width and height, and the outWidth and outHeight passed to
        // transform play no part.
        Bitmap squared = pool.get(toTransform.getWidth(), toTransform.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (squared == null) {
            squared = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(squared);

        Paint paint = new Paint();

        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);


        canvas.drawRoundRect(new RectF(0,0,toTransform.getWidth(),toTransform.getHeight())
        ,radius,radius,paint);


        return squared;
    }

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return makeCircular(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
