package com.ralrelio.zhizhi.utils.Image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.c.m;
import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Manager whose request methods return GlideRequestBuilder. Options stored through a(g) are always
 * GlideRequestOptions.
 */
public class GlideRequestManager extends l {
    public GlideRequestManager(com.bumptech.glide.e_2 glide, com.bumptech.glide.c.h lifecycle, m treeNode,
                               Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public k a(Class clazz) {
        return this.asTypedRequest(clazz);
    }

    @Override
    public k a(String string) {
        return this.asStringRequest(string);
    }

    @Override
    protected void a(com.bumptech.glide.f.g toSet) {
        // Wrapping other option types keeps the casts in GlideRequestOptions valid. A plain
        // instance is applied onto a new GlideRequestOptions.
        if (toSet instanceof GlideRequestOptions) {
            super.a(toSet);
        } else {
            super.a((new GlideRequestOptions()).apply(toSet));
        }

    }

    public GlideRequestBuilder<Drawable> asStringRequest(String string) {
        return (GlideRequestBuilder) super.a(string);
    }

    public <ResourceType> GlideRequestBuilder<ResourceType> asTypedRequest(Class<ResourceType> resourceClass) {
        // Builds directly from the superclass fields a and b with this manager, without calling
        // super.a(Class).
        return new GlideRequestBuilder<>(this.a, this, resourceClass, this.b);
    }

    @Override
    public k f() {
        return this.asBitmapRequest();
    }

    @Override
    public k g() {
        return this.asGifRequest();
    }

    @Override
    public k h() {
        return this.asDrawableRequest();
    }

    /**
     * The casts in asBitmapRequest, asGifRequest and asDrawableRequest hold only while the
     * superclass returns a GlideRequestBuilder.
     */
    public GlideRequestBuilder<Bitmap> asBitmapRequest() {
        return (GlideRequestBuilder) super.f();
    }

    public GlideRequestBuilder<com.bumptech.glide.load.d.e.c_2> asGifRequest() {
        return (GlideRequestBuilder) super.g();
    }

    public GlideRequestBuilder<Drawable> asDrawableRequest() {
        return (GlideRequestBuilder) super.h();
    }
}
