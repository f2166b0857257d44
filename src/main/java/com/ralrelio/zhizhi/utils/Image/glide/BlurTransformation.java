/*
 * Blurs each decoded bitmap with ImageUtil.blur at a fixed radius, as a Glide bitmap
 * transformation. The class name and the radius both go into the disk cache key, so blurs with
 * different radii are cached apart.
 */
package com.ralrelio.zhizhi.utils.Image.glide;

import android.graphics.Bitmap;

import com.ralrelio.zhizhi.utils.Image.loader.ImageUtil;

import java.security.MessageDigest;

public class BlurTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private static final String ID = BlurTransformation.class.getName();
    private static final byte[] ID_BYTES = ID.getBytes(com.bumptech.glide.load.Key.CHARSET);

    /**
     * The default of 15 never survives, because the only constructor always overwrites radius.
     */
    private int radius = 15;

    public BlurTransformation(int radius) {
        super();
        this.radius = radius;
    }


    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // pool, outWidth and outHeight are ignored, so the output size depends on ImageUtil.blur
        // alone.
        return ImageUtil.blur(toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest takes the class name bytes and the radius, encoded with com.bumptech.glide.load.Key.CHARSET.
        messageDigest.update(ID_BYTES);
        messageDigest.update(Integer.toString(radius).getBytes(com.bumptech.glide.load.Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // The radius is left out of the hash, so instances with different radii collide here while
        // equals still tells them apart.
        return ID.hashCode();
    }
}
