// Stand-in for Fresco's ImageRequestBuilder (native image pipeline can't load on a JVM).
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {
    private Uri sourceUri;

    private ImageRequestBuilder() {
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        ImageRequestBuilder builder = new ImageRequestBuilder();
        builder.sourceUri = uri;
        return builder;
    }

    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        // Ignores the flag, unlike Fresco, which keeps it on the request it builds.
        return this;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public ImageRequest build() {
        if (sourceUri == null) {
            throw new IllegalArgumentException("Source must be set!");
        }
        return new ImageRequest(this);
    }
}
