package com.ralrelio.zhizhi.utils.Image.loader;

import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.utils.Image.glide.GlideImageLoader;

/**
 * Single entry point for image loads; hands every request to the LibraryLoader (Glide).
 */
public class ImageLoader {
    private static volatile ImageLoader instance;

    private final LibraryLoader loader;

    private ImageLoader() {
        loader = new GlideImageLoader();
        loader.init(ApplicationLike.getAppContext(), new LoaderConfig());
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Loads into the target view of the options.
     */
    public void load(ImageOptions options) {
        loader.load(options);
    }

    /**
     * Fetches the bitmap only; the result goes to the request listener of the options.
     */
    public void fetchBitmap(ImageOptions options) {
        loader.fetchBitmap(options);
    }

    /**
     * Fetches the bitmap at the size and decode format of the options; the result goes to the
     * request listener, which puts it on the view itself.
     */
    public void loadSized(ImageOptions options) {
        loader.fetchBitmap(options);
    }
}
