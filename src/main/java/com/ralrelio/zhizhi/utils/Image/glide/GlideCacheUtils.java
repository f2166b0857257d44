/*
 * Looks up the file that Glide's disk cache holds for an image URL, without going through a Glide
 * request. It rebuilds the key from a GlideUrl and an empty signature, then turns that key into
 * the cache's entry name. It opens the cache directory for this one read and closes it again
 * before returning.
 */
package com.ralrelio.zhizhi.utils.Image.glide;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class GlideCacheUtils {
    public static File getCachedFile(Context context, String imageUrl) {
        CombinedKey key = new CombinedKey(
                new com.bumptech.glide.load.model.GlideUrl(imageUrl), com.bumptech.glide.signature.EmptySignature.obtain());

        String safeKey = new com.bumptech.glide.load.engine.cache.SafeKeyGenerator().getSafeKey(key);

        com.bumptech.glide.disklrucache.DiskLruCache diskLruCache = null;
        try {
            diskLruCache = com.bumptech.glide.disklrucache.DiskLruCache.open(
                    new File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1, Long.MAX_VALUE);
            com.bumptech.glide.disklrucache.DiskLruCache.Value value = diskLruCache.get(safeKey);

            if (value != null) {
                return value.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (diskLruCache != null) {
                try {
                    diskLruCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns null when there is no entry, or when opening or reading the cache throws.
        return null;
    }

}
