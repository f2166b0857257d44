// Stand-in for Fresco's PipelineDraweeController (native image pipeline can't load on a JVM).
// The fetch and decode are handed on to Glide, and each stage is reported to the controller listener.
package com.facebook.drawee.backends.pipeline;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class PipelineDraweeController implements DraweeController {
    private static final AtomicInteger ID_COUNTER = new AtomicInteger();

    private final String id = String.valueOf(ID_COUNTER.getAndIncrement());
    private final ImageRequest imageRequest;
    private final ControllerListener<Object> listener;
    private ImageView view;

    PipelineDraweeController(ImageRequest imageRequest, ControllerListener<Object> listener) {
        this.imageRequest = imageRequest;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    @Override
    public void onAttach(ImageView view) {
        this.view = view;
        if (listener != null) {
            listener.onSubmit(id, null);
        }
        if (imageRequest == null) {
            return;
        }
        Uri uri = imageRequest.getSourceUri();
        RequestBuilder<Drawable> request = uri.getScheme() == null
                ? Glide.with(view.getContext()).load(new File(uri.getPath()))
                : Glide.with(view.getContext()).load(uri);
        // Only the final result or a failure is reported, never Fresco's intermediate-image
        // callbacks. Both handlers return false, so Glide still sets the drawable or error on the
        // view.
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onFailure(id, e != null ? e : new RuntimeException("load failed: " + model));
                }
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    ImageInfo info = new ImageInfo() {
                        @Override
                        public int getWidth() {
                            return resource.getIntrinsicWidth();
                        }

                        @Override
                        public int getHeight() {
                            return resource.getIntrinsicHeight();
                        }
                    };
                    listener.onFinalImageSet(id, info, resource instanceof Animatable ? (Animatable) resource : null);
                }
                return false;
            }
        }).into(view);
    }

    @Override
    public void onDetach() {
        if (view != null) {
            Glide.with(view.getContext()).clear(view);
            view = null;
            if (listener != null) {
                listener.onRelease(id);
            }
        }
    }
}
