/*
 * A Fresco drawee view with two loading routes. loadImage hands a non-empty URL to the app's
 * shared ImageLoader. loadImageWithCallback builds a progressive Fresco request itself and
 * attaches a controller listener. That listener paints a fixed background colour on submit, makes
 * the view visible when an intermediate image arrives, and reports final success or failure to the
 * optional ImageLoadCallback.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoadCallback;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;

public class ZZFrescoImageView extends SimpleDraweeView {
    public ZZFrescoImageView(Context context) {
        super(context);
    }

    public ZZFrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZFrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null or empty URLs are ignored, leaving whatever the view already shows.
     */
    public void loadImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageOptions options = new ImageOptions.OptionsBuilder(this, url).build();
            ImageLoader.getInstance().load(options);
        }
    }

    /**
     * Installs a new controller, replacing any earlier request and listener on this view. A null
     * url makes Uri.parse throw.
     */
    public void loadImageWithCallback(String url,final ImageLoadCallback callback, int retries){

        // Progressive rendering can deliver lower-quality scans before the final image, and each
        // one reaches onIntermediateImageSet.
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true)
                .build();
        com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder controllerBuilder = (com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(request);
        setController(controllerBuilder.setControllerListener(new com.facebook.drawee.controller.BaseControllerListener() {
            @Override
            public void onRelease(String s) {

            }

            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {
                // The cast to ImageInfo makes Java pick the more specific
                // onFinalImageSet(String, ImageInfo, Animatable) overload below. Without it this
                // call would recurse into itself.
                ImageInfo imageInfo = (ImageInfo) o;
                onFinalImageSet(s,imageInfo,animatable);
            }

            @Override
            public void onIntermediateImageSet(String s, Object o) {
                // The cast to ImageInfo routes this call to onIntermediateImageSet(String,
                // ImageInfo), which makes the view visible, instead of back into this method.
                ImageInfo imageInfo = (ImageInfo) o;
                onIntermediateImageSet(s,imageInfo);
            }

            @Override
            public void onSubmit(String s, Object o) {
                //显示默认背景色
                setBackgroundColor(Color.parseColor("#EAE9E3"));
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                if(callback!=null){
                    callback.onFailure();
                }
            }

            public void onIntermediateImageSet(String s, ImageInfo imageInfo) {
                ZZFrescoImageView.this.setVisibility(View.VISIBLE);
            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {

            }

            // Success is reported once the final image is in place; a null callback is skipped.
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if(callback!=null){
                    callback.onSuccess();
                }

            }
        }).build());
    }
}
