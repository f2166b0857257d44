package com.ralrelio.zhizhi.utils.Image.loader;

import android.content.Context;

/**
 * The image library behind ImageLoader (GlideImageLoader).
 */
public interface LibraryLoader {
    void init(Context context, LoaderConfig config);

    /**
     * Loads options.getUrl() (or getResId()) into options.getTarget().
     */
    void load(ImageOptions options);

    /**
     * Fetches the image as a bitmap for the options' request listener, without a target view.
     */
    void fetchBitmap(ImageOptions options);
}
