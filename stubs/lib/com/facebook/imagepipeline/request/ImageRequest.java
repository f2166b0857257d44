// Stand-in for Fresco's ImageRequest (native image pipeline can't load on a JVM): what to load.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequest {
    private final Uri sourceUri;

    ImageRequest(ImageRequestBuilder builder) {
        this.sourceUri = builder.getSourceUri();
    }

    public Uri getSourceUri() {
        return sourceUri;
    }
}
