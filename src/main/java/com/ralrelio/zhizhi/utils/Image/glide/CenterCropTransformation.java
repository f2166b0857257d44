/*
 * Center-crops a bitmap to the requested size, as a Glide transformation that holds no settings.
 * With no state, every instance equals every other, all hash alike, and only the class name goes
 * into the disk cache key.
 */
package com.ralrelio.zhizhi.utils.Image.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CenterCropTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

    private static final String ID = CenterCropTransformation.class.getName();
    private static final byte[] ID_BYTES = ID.getBytes(com.bumptech.glide.load.Key.CHARSET);

    @Override
    protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Passes the pool and the requested output size straight to TransformationUtils.centerCrop.
        return TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // There are no parameters to add, so every request that differs only in which instance it
        // uses shares one cached result.
        messageDigest.update(ID_BYTES);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

}
