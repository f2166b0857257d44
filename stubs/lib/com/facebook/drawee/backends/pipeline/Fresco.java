// Stand-in for Fresco's entry point (native image pipeline can't load on a JVM); loads go to Glide.
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    private Fresco() {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
