/*
 * RequestManager subclass that makes every request builder a GlideRequestBuilder and keeps its
 * default options as GlideRequestOptions. The overridden as, load and as* methods forward to typed
 * helpers. The helpers call the superclass, which creates its builders through the overridden
 * as(Class), so they come back as GlideRequestBuilder.
 */
package com.ralrelio.zhizhi.utils.Image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Manager whose request methods return GlideRequestBuilder. Options stored through setRequestOptions(RequestOptions) are always
 * GlideRequestOptions.
 */
public class GlideRequestManager extends RequestManager {
    /**
     * Takes the same arguments as RequestManager and adds no state of its own.
     */
    public GlideRequestManager(com.bumptech.glide.Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public RequestBuilder as(Class clazz) {
        return this.asTypedRequest(clazz);
    }

    @Override
    public RequestBuilder load(String string) {
        return this.asStringRequest(string);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Copies the given settings into a new GlideRequestOptions, so later option calls
            // return that subclass.
            super.setRequestOptions((new GlideRequestOptions()).apply(toSet));
        }

    }

    public GlideRequestBuilder<Drawable> asStringRequest(String string) {
        // The cast holds only while super.load(String) gets its builder through the overridden
        // as(Class).
        return (GlideRequestBuilder) super.load(string);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asTypedRequest(Class<ResourceType> resourceClass) {
        // Builds directly from the superclass fields glide and context with this manager,
        // without calling super.as(Class).
        return new GlideRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    @Override
    public RequestBuilder asBitmap() {
        return this.asBitmapRequest();
    }

    @Override
    public RequestBuilder asGif() {
        return this.asGifRequest();
    }

    @Override
    public RequestBuilder asDrawable() {
        return this.asDrawableRequest();
    }

    public GlideRequestBuilder<Bitmap> asBitmapRequest() {
        // Each as* helper relies on super building through as(Class); calling this.asBitmap() here
        // instead would recurse without end.
        return (GlideRequestBuilder) super.asBitmap();
    }

    public GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGifRequest() {
        return (GlideRequestBuilder) super.asGif();
    }

    public GlideRequestBuilder<Drawable> asDrawableRequest() {
        return (GlideRequestBuilder) super.asDrawable();
    }
}
