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

import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.load.b.p;
import com.bumptech.glide.load.d.a.t;
import com.bumptech.glide.load.m;
import com.ralrelio.zhizhi.ApplicationLike;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.utils.Image.loader.LibraryLoader;
import com.ralrelio.zhizhi.utils.Image.loader.LoaderConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * LibraryLoader built on Glide. load and cancel both build a request from ImageOptions and retry
 * failures on the main looper.
 */
public class GlideImageLoader implements LibraryLoader{
    private static final String TAG = GlideImageLoader.class.getSimpleName();

    private l getRequestManager(View view) {
        return com.bumptech.glide.e_2.a(view);
    }

    /**
     * Requests url at a fixed 200x200. On failure the callback gets icon_zhizhi decoded from
     * resources instead, so it receives a bitmap either way. callback may be null.
     */
    public static void loadBitmap(final Context context, String url, final BitmapCallback callback){
        com.bumptech.glide.e_2.b(context)
                .f()
                .a(url)
                .a(new com.bumptech.glide.f.f_2<Bitmap>() {
                    @Override
                    public boolean a(Bitmap resource, Object model, com.bumptech.glide.f.a.h<Bitmap> target,
                            com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                        if (callback != null)
                            callback.onBitmapLoaded(resource);
                        // Both branches return false, so this listener never reports the event as
                        // handled.
                        return false;
                    }

                    @Override
                    public boolean a(p e, Object model, com.bumptech.glide.f.a.h<Bitmap> target, boolean isFirstResource) {
                        if (callback != null)
                            callback.onBitmapLoaded(BitmapFactory.decodeResource(context.getResources(),
                                    com.ralrelio.zhizhi.R.drawable.icon_zhizhi));
                        return false;
                    }
                }).a(200,200);
    }

    public interface BitmapCallback{
      void onBitmapLoaded(Bitmap bitmap);
    }

    @Override
    public void init(Context context, LoaderConfig config) {

    }

    /**
     * isFadeIn picks the g() request, otherwise f(). A non-empty URL takes precedence over
     * getResId.
     */
    private k applyOptions(final ImageOptions options){
        k builder;
        if (options.isFadeIn()) {
            builder = getRequestManager(options.getTarget())
                    .g();
        } else {
            builder = getRequestManager(options.getTarget())
                    .f();
        }

        if (!TextUtils.isEmpty(options.getUrl())) {
            builder.a(options.getUrl());
        } else {
            // Reached for a null or empty URL. Boxing explicitly selects the a(Integer) overload
            // rather than a(Object).
            builder.a(Integer.valueOf(options.getResId()));
        }

        return builder;

    }

    @SuppressLint("CheckResult")
    @Override
    public void load(final ImageOptions options) {
        // Options are rebuilt on every call, so a retry picks up the current ImageOptions state,
        // including setEnabled and setRotation.
        com.bumptech.glide.f.g mRequestOptions = new com.bumptech.glide.f.g();
        if (options.getDecodeFormat() != null) {
            mRequestOptions.a(options.getDecodeFormat());
        }
        // -1 means unset for both the placeholder and the fallback resource.
        if (options.getPlaceholderRes() != -1) {
            mRequestOptions.a(options.getPlaceholderRes());
        }
        if (options.getFallbackRes() != -1) {
            mRequestOptions.b(options.getFallbackRes());
        }
        // DEFAULT leaves the disk cache setting untouched. Every other mode maps to exactly one
        // com.bumptech.glide.load.b.i constant.
        if (options.getCacheMode() != ImageOptions.CacheMode.DEFAULT) {
            if (ImageOptions.CacheMode.NONE == options.getCacheMode()) {
                mRequestOptions.b(com.bumptech.glide.load.b.i.b);
            } else if (ImageOptions.CacheMode.All == options.getCacheMode()) {
                mRequestOptions.b(com.bumptech.glide.load.b.i.a);
            } else if (ImageOptions.CacheMode.SOURCE == options.getCacheMode()) {
                mRequestOptions.b(com.bumptech.glide.load.b.i.d);
            } else if (ImageOptions.CacheMode.RESULT == options.getCacheMode()) {
                mRequestOptions.b(com.bumptech.glide.load.b.i.c);
            }
        }
        if (options.isCircleCrop()) {
            mRequestOptions.b(true);
        }

        // Without a size, no explicit width and height are set on the options.
        if (options.getSize() != null) {
            mRequestOptions.a(options.getSize().getWidth(), options.getSize().getHeight());
        }
        //构建转换方法
        List<m> requestTransformations = new ArrayList<>();
        // Transformations run in list order: BlurTransformation, then t, then
        // CenterCropTransformation. Only the ones whose flags are set take part.
        if (options.isHighPriority()) {
            requestTransformations.add(new BlurTransformation(options.getTimeoutSeconds()));
        }
        if (options.hasBlur()) {
            requestTransformations.add(new t(options.getBlurRadius()));
        }
        if (options.isRoundCorners()) {
            requestTransformations.add(new CenterCropTransformation());
        }
        // An empty list leaves transformations unset instead of passing an empty array.
        if (requestTransformations.size() > 0) {
            mRequestOptions.a(requestTransformations.toArray(new m[requestTransformations.size()]));
        }

        // applyOptions sets the model first. The listener and mRequestOptions are attached
        // afterwards, before into() is called with the target.
        k builder = applyOptions(options);

        builder.a(new com.bumptech.glide.f.f_2() {
            @Override
            public boolean a(p e, Object model, com.bumptech.glide.f.a.h target, boolean isFirstResource) {
                // Two retry stages. A first failure while not enabled sets enabled and reloads
                // once. Later failures go to the counted retry below.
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
                    // UNSET disables this stage. Otherwise the load retries until getRotation
                    // reaches getSampleSize. Example: sample size 2, rotation 0 gives two more
                    // loads, then the failure callbacks.
                    if (options.getSampleSize() != ImageOptions.UNSET && options.getRotation() < options.getSampleSize()) {
                        // 尝试再次加载
                        options.setRotation(options.getRotation() + 1);
                        // The reload is posted, not called inline, so it starts after this
                        // listener returns, on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                load(options);
                            }
                        });
                    } else {
                        if (options.getTransformation() != null) {
                            options.getTransformation().a(e, model, target, isFirstResource);
                        }
                        if(options.getCallback() != null) {
                            options.getCallback().onFailure();
                        }
                        // false is returned only once all retries are used up. true means a retry
                        // has been scheduled.
                        return false;
                    }
                }
                return true;
            }

            @Override
            public boolean a(Object resource, Object model, com.bumptech.glide.f.a.h target,
                    com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {

                if (options.getTransformation() != null) {
                    options.getTransformation().a(resource, model, target, dataSource, isFirstResource);
                }
                if(options.getCallback() != null) {
                    options.getCallback().onSuccess();
                }
                return false;
            }
        });
        // The target is cast to ImageView. Any other View type throws ClassCastException here.
        builder.a(mRequestOptions).a((ImageView) options.getTarget());

    }

    /**
     * Builds a bitmap request for getUrl with the size, decode format and CenterCropTransformation
     * as set. It has the same two-stage retry as load and is started with c().
     */
    @Override
    public void cancel(final ImageOptions options) {
        final ImageOptions.Size size = options.getSize();
        com.bumptech.glide.f.g requestOptions = new com.bumptech.glide.f.g();
        // The decode format is applied only when a size is present.
        if (size != null) {
            requestOptions = requestOptions
                    .a(size.getWidth(), size.getHeight())
                    .a(options.getDecodeFormat());
        }
        if (options.isRoundCorners()) {
            requestOptions = requestOptions
                    .a(new m[]{new CenterCropTransformation()});
        }
        // Uses the application context instead of the target view, so the request is not tied to a
        // view.
        com.bumptech.glide.e_2.b(ApplicationLike.getAppContext()).f().a(requestOptions).a(new com.bumptech.glide.f.f_2<Bitmap>() {
            @Override
            public boolean a(Bitmap resource, Object model, com.bumptech.glide.f.a.h<Bitmap> target,
                    com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
                if (options.getTransformation() != null) {
                    options.getTransformation().a(resource, model, target, dataSource, isFirstResource);
                }
                return false;
            }

            @Override
            public boolean a(p e, Object model, com.bumptech.glide.f.a.h<Bitmap> target, boolean isFirstResource) {
                if (isFirstResource && !options.isEnabled()) {
                    // 尝试再次加载
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            options.setEnabled(true);
                            // Both retry stages call cancel again, not load.
                            cancel(options);
                        }
                    });
                } else {
                    e.getMessage();
                    if (options.getSampleSize() != ImageOptions.UNSET
                            && options.getRotation() < options.getSampleSize()) {
                        options.setRotation(options.getRotation() + 1);
                        // 尝试再次加载
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                cancel(options);
                            }
                        });
                    } else {
                        if (options.getTransformation() != null) {
                            options.getTransformation().a(e, model, target, isFirstResource);
                        }
                        // Unlike load, failure here never calls getCallback.
                        return false;
                    }
                }
                return true;
            }
        }).a(options.getUrl()).c();
    }


}
