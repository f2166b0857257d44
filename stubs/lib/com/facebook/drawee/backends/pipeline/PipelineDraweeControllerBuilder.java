// Stand-in for Fresco's PipelineDraweeControllerBuilder: collects a request and a listener.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest imageRequest;
    private ControllerListener<Object> controllerListener;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    @SuppressWarnings("unchecked")
    public PipelineDraweeControllerBuilder setControllerListener(ControllerListener<?> controllerListener) {
        this.controllerListener = (ControllerListener<Object>) controllerListener;
        return this;
    }

    public PipelineDraweeController build() {
        return new PipelineDraweeController(imageRequest, controllerListener);
    }
}
