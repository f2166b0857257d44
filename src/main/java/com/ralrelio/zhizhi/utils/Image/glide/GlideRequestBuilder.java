/*
 * RequestBuilder subclass whose Glide methods hand off to same-purpose helpers. Each helper calls
 * the superclass method and casts the result to GlideRequestBuilder. Callers of the helpers get
 * the subclass type back for chaining, while Glide's own calls through the overridden names reach
 * the same code.
 */
package com.ralrelio.zhizhi.utils.Image.glide;

import android.content.Context;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private: instances are created inside this package, as
     * GlideRequestManager.asTypedRequest does.
     */
    GlideRequestBuilder(com.bumptech.glide.Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
                        Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public RequestBuilder apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return this.applyRequestOptions(requestOptions);
    }

    /**
     * load(Integer) is more specific than load(Object), so a boxed resource id lands here.
     */
    @Override
    public RequestBuilder load(Integer resourceId) {
        return this.loadResourceId(resourceId);
    }

    @Override
    public RequestBuilder load(Object obj) {
        return this.loadObject(obj);
    }

    @Override
    public RequestBuilder load(String string) {
        return this.loadString(string);
    }

    /**
     * listener(listener) goes through thumbnailListener to super.listener(listener). It is separate
     * from addListener(listener), which calls super.addListener(listener).
     */
    @Override
    public RequestBuilder listener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return this.thumbnailListener(requestListener);
    }

    /**
     * Each helper must call super rather than the overridden name, or it would call back into
     * itself without end.
     */
    public GlideRequestBuilder<TranscodeType> loadResourceId(Integer resourceId) {
        // The cast holds only while super.load returns an object of this runtime class.
        return (GlideRequestBuilder) super.load(resourceId);
    }

    public GlideRequestBuilder<TranscodeType> loadObject(Object obj) {
        return (GlideRequestBuilder) super.load(obj);
    }

    public GlideRequestBuilder<TranscodeType> loadString(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    public GlideRequestBuilder<TranscodeType> applyRequestOptions(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        return (GlideRequestBuilder) super.apply(requestOptions);
    }

    public GlideRequestBuilder<TranscodeType> addListener(
            com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return this.cloneRequest();
    }

    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        // The cast relies on super.clone keeping the runtime class, as Object.clone does.
        return (GlideRequestBuilder) super.clone();
    }

    public GlideRequestBuilder<TranscodeType> thumbnailListener(
            com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        // Sets the listener through super.listener, which replaces any earlier listeners, whereas
        // addListener adds to them.
        return (GlideRequestBuilder) super.listener(requestListener);
    }
}
