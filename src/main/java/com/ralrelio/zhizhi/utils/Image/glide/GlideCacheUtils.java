package com.ralrelio.zhizhi.utils.Image.glide;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class GlideCacheUtils {
    public static File getCachedFile(Context context, String imageUrl) {
        // The key must be built exactly as it was when the file was written, or the lookup misses.
        CombinedKey key = new CombinedKey(
                new com.bumptech.glide.load.c.g(imageUrl), com.bumptech.glide.g.b_2.a());

        String safeKey = new com.bumptech.glide.load.b.b.j().a(key);

        try {
            com.bumptech.glide.a.a_2 diskLruCache = com.bumptech.glide.a.a_2.a(
                    new File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1, 100 * 1000 * 1000);
            com.bumptech.glide.a.a_2.d_2 value = diskLruCache.a(safeKey);

            if (value != null) {
                // Returns value 0 of the entry. A miss or an IOException both end in null.
                return value.a(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
