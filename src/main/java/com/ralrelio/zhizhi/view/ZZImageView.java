/*
 * An image view whose loaders mostly wrap a URL or resource id in an ImageOptions bound to this
 * view and pass it to the shared ImageLoader. loadRoundedImage instead calls Glide directly with
 * fit-center and a CircleCropTransformation. loadBitmap uses fetchBitmap and sets the delivered
 * bitmap itself from a Glide listener.
 */
package com.ralrelio.zhizhi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.GlideException;
import com.ralrelio.zhizhi.utils.Image.glide.CircleCropTransformation;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoadCallback;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;

public class ZZImageView extends AppCompatImageView {


    public ZZImageView(Context context) {
        super(context);
    }

    public ZZImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZZImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The resource id is passed on as given; there is no empty check like the URL loaders have.
     */
    public void loadImageResource(int resId) {
        ImageOptions options = new ImageOptions.OptionsBuilder(this, resId).build();
        ImageLoader.getInstance().load(options);
    }

    public void loadImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageOptions options = new ImageOptions.OptionsBuilder(this, url).build();
            ImageLoader.getInstance().load(options);
        }
    }
    /**
     * There is no empty check here, and a null url throws at url.contains. The round value is
     * handed to CircleCropTransformation unchanged.
     */
    public void loadRoundedImage(String url,int round){
        RequestOptions options=new RequestOptions();
        options=options.fitCenter().transform(new CircleCropTransformation(round));
        RequestManager requestmanger=com.bumptech.glide.Glide.with(this);
        if(url.contains(".gif")){
            requestmanger.asGif();
        }
        requestmanger.load(url).apply(options).into(this);
    }

    /**
     * Null or empty URLs are skipped, so the callback is never invoked for them.
     */
    public void loadImageWithListener(String url, ImageLoadCallback callback, int retries) {
        if (!TextUtils.isEmpty(url)) {
            ImageOptions options = new ImageOptions.OptionsBuilder(this, url)
                    .callback(callback).sampleSize(retries).build();
            ImageLoader.getInstance().load(options);
        }
    }

    /**
     * Fade-in is enabled only when the URL contains ".gif"; other URLs load without it.
     */
    public void loadGifImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            ImageOptions options = new ImageOptions.OptionsBuilder(this, url).
                    fadeIn(url.contains(".gif")).build();
            ImageLoader.getInstance().load(options);
        }
    }

    /**
     * Both listener methods return false, so Glide goes on with its normal target handling. On
     * success the bitmap is also set directly on this view.
     */
    public void loadBitmap(String url) {
        ImageOptions.OptionsBuilder builder = new ImageOptions.OptionsBuilder(this, url);
        builder.requestListener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                setImageBitmap(resource);
                return false;
            }
        });
        ImageLoader.getInstance().fetchBitmap(builder.build());
    }



}
