package com.ralrelio.zhizhi.utils.Image.glide;

import android.content.Context;

import com.bumptech.glide.k;
import com.bumptech.glide.l;

/**
 * Same pattern as GlideRequestOptions. Overrides forward to named methods, which call super and
 * cast back to GlideRequestBuilder.
 */
public class GlideRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable {
    /**
     * Created by GlideRequestManager.asTypedRequest with that manager and its context.
     */
    GlideRequestBuilder(com.bumptech.glide.e_2 glide, l requestManager, Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public k a(com.bumptech.glide.f.f_2<TranscodeType> requestListener) {
        return this.addListener(requestListener);
    }

    @Override
    public k a(com.bumptech.glide.f.g requestOptions) {
        return this.applyRequestOptions(requestOptions);
    }

    /**
     * a(Integer) is more specific than a(Object), so a boxed resource id lands here.
     */
    @Override
    public k a(Integer resourceId) {
        return this.loadResourceId(resourceId);
    }

    @Override
    public k a(Object obj) {
        return this.loadObject(obj);
    }

    @Override
    public k a(String string) {
        return this.loadString(string);
    }

    @Override
    public k b() {
        return this.cloneRequest();
    }

    /**
     * b(listener) goes through thumbnailListener to super.b(listener). It is separate from
     * a(listener), which goes through addListener.
     */
    @Override
    public k b(com.bumptech.glide.f.f_2<TranscodeType> requestListener) {
        return this.thumbnailListener(requestListener);
    }

    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        return (GlideRequestBuilder) super.a(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object obj) {
        return (GlideRequestBuilder) super.a(obj);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder) super.a(string);
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(com.bumptech.glide.f.g requestOptions) {
        return (GlideRequestBuilder) super.a(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> addListener(
            com.bumptech.glide.f.f_2<TranscodeType> requestListener) {
        return (GlideRequestBuilder) super.a(requestListener);
    }

    /**
     * Returns cloneRequest, so no CloneNotSupportedException is thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.cloneRequest();
    }

    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder) super.b();
    }

    public GlideRequestBuilder<TranscodeType> thumbnailListener(
            com.bumptech.glide.f.f_2<TranscodeType> requestListener) {
        return (GlideRequestBuilder) super.b(requestListener);
    }
}
