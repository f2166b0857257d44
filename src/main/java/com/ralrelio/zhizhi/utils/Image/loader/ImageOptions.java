package com.ralrelio.zhizhi.utils.Image.loader;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestListener;

/**
 * One image request for ImageLoader: target view, source (url or drawable resource) and the
 * settings GlideImageLoader reads. Built with OptionsBuilder.
 */
public class ImageOptions {
    /** No retry count set: a failed load is reported at once. */
    public static final int UNSET = -1;

    public enum CacheMode {
        DEFAULT, NONE, All, SOURCE, RESULT
    }

    /**
     * Where a bundled image comes from. wrap() turns a resource name into the uri stored with
     * emoticons ("drawable://name"), getResourceId() turns such a uri back into a resource id.
     */
    public enum ImageSource {
        /**
         * The scheme prefix of each source, used by both wrap and getResourceId.
         */
        DRAWABLE("drawable://"), ASSETS("assets://"), FILE("file://");

        private final String scheme;

        ImageSource(String scheme) {
            this.scheme = scheme;
        }

        public String wrap(String path) {
            return scheme + path;
        }

        /**
         * -1 when uri is not of this source or names no drawable of the app.
         */
        public int getResourceId(Context context, String uri) {
            // Only DRAWABLE resolves. ASSETS and FILE always give -1, as do a null uri and a uri
            // with another prefix.
            if (this != DRAWABLE || uri == null || !uri.startsWith(scheme)) {
                return -1;
            }
            // getIdentifier returns 0 for an unknown name; that is mapped to -1 so callers test a
            // single value.
            int id = context.getResources().getIdentifier(uri.substring(scheme.length()), "drawable",
                    context.getPackageName());
            return id == 0 ? -1 : id;
        }
    }

    public static class Size {
        private final int width;
        private final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private View target;
    /**
     * url is set only by the String constructor, which leaves resId at 0. The int constructor
     * leaves url null.
     */
    private String url;
    private int resId;
    private boolean fadeIn;
    private DecodeFormat decodeFormat;
    /**
     * -1 until setPlaceholder is called.
     */
    private int placeholderRes = -1;
    private int fallbackRes = -1;
    private CacheMode cacheMode = CacheMode.DEFAULT;
    private boolean circleCrop;
    private Size size;
    private boolean highPriority;
    private int timeoutSeconds;
    private int blurRadius;
    private boolean roundCorners;
    // retry state of GlideImageLoader: enabled = first retry done, rotation = retries so far,
    // sampleSize = retries allowed
    private boolean enabled;
    private int rotation;
    /**
     * UNSET until the builder's sampleSize(int) gives a retry count.
     */
    private int sampleSize = UNSET;
    private RequestListener transformation;
    private ImageLoadCallback callback;

    private ImageOptions() {
    }

    public View getTarget() {
        return target;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public boolean isFadeIn() {
        return fadeIn;
    }

    public DecodeFormat getDecodeFormat() {
        return decodeFormat;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getFallbackRes() {
        return fallbackRes;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public Size getSize() {
        return size;
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    /**
     * Zero and negative radii both count as no blur.
     */
    public boolean hasBlur() {
        return blurRadius > 0;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    public boolean isRoundCorners() {
        return roundCorners;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The loader changes these fields on the options object itself, so the counters left by one
     * load remain if the same object is passed in again.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    /**
     * The request listener that gets the loaded resource or the failure.
     */
    public RequestListener getTransformation() {
        return transformation;
    }

    public ImageLoadCallback getCallback() {
        return callback;
    }

    public static class OptionsBuilder {
        /**
         * build() returns this same instance each time, so builder calls made after build() still
         * change options already handed out.
         */
        private final ImageOptions options = new ImageOptions();

        public OptionsBuilder(View target, String url) {
            options.target = target;
            options.url = url;
        }

        public OptionsBuilder(View target, int resId) {
            options.target = target;
            options.resId = resId;
        }

        /**
         * Of the two overloads, this one sets the ImageLoadCallback. The RequestListener overload
         * sets the same field as requestListener(), so whichever of those two is called later
         * wins.
         */
        public OptionsBuilder callback(ImageLoadCallback callback) {
            options.callback = callback;
            return this;
        }

        public OptionsBuilder callback(RequestListener listener) {
            options.transformation = listener;
            return this;
        }

        public OptionsBuilder requestListener(RequestListener listener) {
            options.transformation = listener;
            return this;
        }

        /**
         * How many times a failed load is tried again.
         */
        public OptionsBuilder sampleSize(int retries) {
            // Stored in the sampleSize field, which the loader reads as the retry limit.
            options.sampleSize = retries;
            return this;
        }

        public OptionsBuilder fadeIn(boolean fadeIn) {
            options.fadeIn = fadeIn;
            return this;
        }

        public OptionsBuilder setPlaceholder(int resId) {
            options.placeholderRes = resId;
            return this;
        }

        public OptionsBuilder decodeFormat(DecodeFormat format) {
            options.decodeFormat = format;
            return this;
        }

        public OptionsBuilder size(int width, int height) {
            options.size = new Size(width, height);
            return this;
        }

        public OptionsBuilder roundCorners() {
            options.roundCorners = true;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
