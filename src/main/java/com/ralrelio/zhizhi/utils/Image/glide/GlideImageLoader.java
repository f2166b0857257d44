/*
 * Loads images with Glide for the app's image loader interface. load turns ImageOptions into
 * RequestOptions plus a list of bitmap transformations, picks a GIF or bitmap request, and shows
 * the result in the target ImageView. fetchBitmap only preloads a bitmap and hands a copy to the
 * options' listener. Failed loads retry in two stages, and the retry state is kept on the
 * ImageOptions object itself, so it carries over to later calls that reuse that object. loadBitmap
 * is a separate static path with its own callback.
 */
package com.ralrelio.zhizhi.utils.Image.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.Transformation;
import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.utils.Image.loader.LibraryLoader;
import com.ralrelio.zhizhi.utils.Image.loader.LoaderConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * LibraryLoader built on Glide. load and fetchBitmap both build a request from ImageOptions and retry
 * failures on the main looper.
 */
public class GlideImageLoader implements LibraryLoader{
    private static final String TAG = GlideImageLoader.class.getSimpleName();

    /**
     * Glide.with(View) binds the request to the lifecycle of the view's host Fragment or Activity.
     */
    private RequestManager getRequestManager(View view) {
        return com.bumptech.glide.Glide.with(view);
    }

    /**
     * Loads url at 200x200 pixels and passes the bitmap to callback; if the load fails, callback
     * gets the bundled icon_zhizhi drawable instead. Both listener methods return false, so Glide
     * carries on with its own handling afterwards. With a null callback the load still runs, but
     * no result is delivered.
     */
    public static void loadBitmap(final Context context, String url, final BitmapCallback callback){
        com.bumptech.glide.Glide.with(context)
                .asBitmap()
                .load(url)
                .addListener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target,
                            com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        if (callback != null)
                            callback.onBitmapLoaded(resource);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onBitmapLoaded(BitmapFactory.decodeResource(context.getResources(),
                                    com.ralrelio.zhizhi.R.drawable.icon_zhizhi));
                        return false;
                    }
                }).submit(200,200);
    }

    /**
     * Receives either the loaded bitmap or the fallback icon from loadBitmap.
     */
    public interface BitmapCallback{
      void onBitmapLoaded(Bitmap bitmap);
    }

    @Override
    public void init(Context context, LoaderConfig config) {

    }

    /**
     * isFadeIn picks the asGif() request, otherwise asBitmap(). A non-empty URL takes precedence over
     * getResId.
     */
    private RequestBuilder applyOptions(final ImageOptions options){
        RequestBuilder builder;
        if (options.isFadeIn()) {
            builder = getRequestManager(options.getTarget())
                    .asGif();
        } else {
            builder = getRequestManager(options.getTarget())
                    .asBitmap();
        }

        if (!TextUtils.isEmpty(options.getUrl())) {
            builder.load(options.getUrl());
        } else {
            // Reached for a null or empty URL. Boxing explicitly selects the load(Integer) overload
            // rather than load(Object).
            builder.load(Integer.valueOf(options.getResId()));
        }

        return builder;

    }

    @SuppressLint("CheckResult")
    @Override
    public void load(final ImageOptions options) {
        // Starts empty, and each option below is set only when ImageOptions supplies it, so unset
        // values keep Glide's defaults.
        com.bumptech.glide.request.RequestOptions mRequestOptions = new com.bumptech.glide.request.RequestOptions();
        if (options.getDecodeFormat() != null) {
            mRequestOptions.format(options.getDecodeFormat());
        }
        // -1 marks an unset placeholder, and the same sentinel marks an unset fallback resource.
        if (options.getPlaceholderRes() != -1) {
            mRequestOptions.placeholder(options.getPlaceholderRes());
        }
        if (options.getFallbackRes() != -1) {
            mRequestOptions.fallback(options.getFallbackRes());
        }
        // DEFAULT leaves the disk cache setting untouched. Every other mode maps to exactly one
        // com.bumptech.glide.load.engine.DiskCacheStrategy constant.
        if (options.getCacheMode() != ImageOptions.CacheMode.DEFAULT) {
            if (ImageOptions.CacheMode.NONE == options.getCacheMode()) {
                mRequestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            } else if (ImageOptions.CacheMode.All == options.getCacheMode()) {
                mRequestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            } else if (ImageOptions.CacheMode.SOURCE == options.getCacheMode()) {
                mRequestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.DATA);
            } else if (ImageOptions.CacheMode.RESULT == options.getCacheMode()) {
                mRequestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE);
            }
        }
        // The circle-crop flag only turns on the animation pool here; no circle transformation is
        // added.
        if (options.isCircleCrop()) {
            mRequestOptions.useAnimationPool(true);
        }

        // A null size leaves Glide to size the request from the target view.
        if (options.getSize() != null) {
            mRequestOptions.override(options.getSize().getWidth(), options.getSize().getHeight());
        }
        //构建转换方法
        List<Transformation> requestTransformations = new ArrayList<>();
        // Transformations run in list order: BlurTransformation, then RoundedCorners, then
        // CenterCropTransformation. Only the ones whose flags are set take part.
        if (options.isHighPriority()) {
            requestTransformations.add(new BlurTransformation(options.getTimeoutSeconds()));
        }
        if (options.hasBlur()) {
            requestTransformations.add(new RoundedCorners(options.getBlurRadius()));
        }
        if (options.isRoundCorners()) {
            requestTransformations.add(new CenterCropTransformation());
        }
        // When no flag is set, transforms is skipped and no transformation is applied.
        if (requestTransformations.size() > 0) {
            mRequestOptions.transforms(requestTransformations.toArray(new Transformation[requestTransformations.size()]));
        }

        // applyOptions only picks the request type and the model; the listener and the options
        // built above are attached to this builder afterwards.
        RequestBuilder builder = applyOptions(options);

        builder.addListener(new com.bumptech.glide.request.RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
                // First stage: a failure on the first resource, while the options are not yet
                // enabled, marks them enabled and reloads. Because the flag is set before the
                // reload, this stage runs at most once per options object.
                if (isFirstResource && !options.isEnabled()) {
                    // 尝试再次加载
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            options.setEnabled(true);
                            load(options);
                        }
                    });
                } else {
                    e.getMessage();
                    // Second stage: while getSampleSize() is set and getRotation() is below it,
                    // rotation goes up by one and the load is repeated. Example: with a sample
                    // size of 2 and rotation starting at 0, retries run at rotation 1 and 2, and
                    // the failure after that is reported.
                    if (options.getSampleSize() != ImageOptions.UNSET && options.getRotation() < options.getSampleSize()) {
                        // 尝试再次加载
                        options.setRotation(options.getRotation() + 1);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                load(options);
                            }
                        });
                    } else {
                        // Once retries are used up, both the options' transformation listener and
                        // the callback are told of the failure.
                        if (options.getTransformation() != null) {
                            options.getTransformation().onLoadFailed(e, model, target, isFirstResource);
                        }
                        if(options.getCallback() != null) {
                            options.getCallback().onFailure();
                        }
                        // false lets Glide go on to its own failure handling for the target.
                        return false;
                    }
                }
                // true, after a retry is scheduled, keeps Glide from treating this attempt as the
                // final failure on the target.
                return true;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, com.bumptech.glide.request.target.Target target,
                    com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                if (options.getTransformation() != null) {
                    options.getTransformation().onResourceReady(resource, model, target, dataSource, isFirstResource);
                }
                if(options.getCallback() != null) {
                    options.getCallback().onSuccess();
                }
                // false lets Glide still deliver the resource to the ImageView.
                return false;
            }
        });
        // The target must be an ImageView, or this cast throws. Each retry calls into() on the
        // same view again, which replaces the earlier request.
        builder.apply(mRequestOptions).into((ImageView) options.getTarget());

    }

    /**
     * Builds a bitmap request for getUrl with the size, decode format and CenterCropTransformation
     * as set. It has the same two-stage retry as load and is started with preload(), so the listener
     * runs on the main thread.
     */
    @Override
    public void fetchBitmap(final ImageOptions options) {
        // The size also gates the decode format: without a size, neither override nor format is
        // applied.
        final ImageOptions.Size size = options.getSize();
        com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
        if (size != null) {
            requestOptions = requestOptions
                    .override(size.getWidth(), size.getHeight());
            if (options.getDecodeFormat() != null) {
                requestOptions = requestOptions.format(options.getDecodeFormat());
            }
        }
        if (options.isRoundCorners()) {
            requestOptions = requestOptions
                    .transforms(new Transformation[]{new CenterCropTransformation()});
        }
        // Uses the application context, so the request is not bound to any Activity or view
        // lifecycle. With no ImageView involved, the result reaches only the options'
        // transformation listener, and getCallback() is never called on this path.
        com.bumptech.glide.Glide.with(ApplicationLike.getAppContext()).asBitmap().apply(requestOptions).addListener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, com.bumptech.glide.request.target.Target<Bitmap> target,
                    com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                if (options.getTransformation() != null) {
                    // preload() gives the bitmap back to Glide's pool once this returns: the listener keeps a copy
                    options.getTransformation().onResourceReady(resource.copy(resource.getConfig(), false), model, target, dataSource, isFirstResource);
                }
                // false leaves Glide to finish the preload target's own handling of the resource.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
                // Same first stage as load: it runs at most once per options object, because the
                // enabled flag is set before the retry.
                if (isFirstResource && !options.isEnabled()) {
                    // 尝试再次加载
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            options.setEnabled(true);
                            // Both retry stages call fetchBitmap again, not load.
                            fetchBitmap(options);
                        }
                    });
                } else {
                    e.getMessage();
                    // Same rotation-counted second stage as load, using the counter stored in
                    // options.
                    if (options.getSampleSize() != ImageOptions.UNSET
                            && options.getRotation() < options.getSampleSize()) {
                        options.setRotation(options.getRotation() + 1);
                        // 尝试再次加载
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                fetchBitmap(options);
                            }
                        });
                    } else {
                        if (options.getTransformation() != null) {
                            options.getTransformation().onLoadFailed(e, model, target, isFirstResource);
                        }
                        return false;
                    }
                }
                return true;
            }
        }).load(options.getUrl()).preload();
    }


}
