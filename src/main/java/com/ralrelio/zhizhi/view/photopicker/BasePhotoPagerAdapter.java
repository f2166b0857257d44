/*
 * Builds the pages of a ViewPager photo viewer. Each page is a layout inflated from the subclass's
 * resource id, and its zoomable image view is filled asynchronously through ImageLoader while a
 * progress bar shows; if loading fails, a failure icon replaces it. Subclasses supply the model,
 * URL and layout for each position and may override the click and transform hooks, because every
 * page's image view reports those events to this adapter. The drawable of the page ViewPager marks
 * as primary is captured for callers, and an optional LoadListener hears each load's outcome.
 */
package com.ralrelio.zhizhi.view.photopicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.view.base.BaseImageView;
import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;
import com.ralrelio.zhizhi.view.photobrowser.view.TransformImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotoPagerAdapter extends PagerAdapter implements View.OnClickListener, TransformImageView.TransformListener {

    /**
     * Collects a weak reference to each bitmap delivered to a page, so holding them does not keep
     * the bitmaps from being collected.
     */
    private List<WeakReference<Bitmap>> bitmapRefs = new ArrayList<>();
    private Drawable currentDrawable;
    /**
     * Held weakly so the adapter does not keep the context alive; instantiateItem dereferences it
     * to get the inflater.
     */
    protected WeakReference<Context> contextRef;
    private LoadListener listener;

    public BasePhotoPagerAdapter(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        LayoutInflater mInflater = (LayoutInflater) contextRef.get().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout relativeLayout = (RelativeLayout) mInflater
                .inflate(getLayoutResId(), container, false);

        // The image view is tagged with its position and routes clicks and transform events to
        // this adapter, where subclasses override the hooks.
        final TransformImageView imageView = (TransformImageView) relativeLayout.findViewById(R.id.iv_large);
        imageView.setThumbRect(getPhotoModel(position).thumbRect);
        imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        imageView.setTag(position);
        imageView.setOnClickListener(this);
        imageView.setOnTransformAnimationEndListener(this);

        final ProgressBar progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progress_bar);
        // The page is attached before the load starts, so the progress bar is on screen while the
        // image is fetched.
        container.addView(relativeLayout);
        final ImageView failedView = (ImageView) relativeLayout.findViewById(R.id.iv_failed);

        String url = getPhotoUrl(position);
        ImageOptions.OptionsBuilder builder = new ImageOptions.OptionsBuilder(imageView, url);
        builder.sampleSize(3).callback(new RequestListener<Bitmap>() {
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // On success the progress and failure views are hidden and the bitmap goes to the
                // image view before the listener is told.
                progressBar.setVisibility(View.INVISIBLE);
                failedView.setVisibility(View.INVISIBLE);
                imageView.setImage(resource);
                imageView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onImageLoadResult(position, true);
                }
                bitmapRefs.add(new WeakReference<Bitmap>(resource));
                // Returning false leaves Glide to also deliver the resource to its target as
                // usual.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                progressBar.setVisibility(View.INVISIBLE);
                failedView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.INVISIBLE);
                if (listener != null) {
                    listener.onImageLoadResult(position, false);
                }
                return false;
            }
        });



        ImageLoader.getInstance().load(builder.build());
        return relativeLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // instantiateItem returns the page view itself as the key object, so it can be removed
        // directly; isViewFromObject relies on the same identity.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onStateChange(TransformImageView.TransformState transformState) {

    }

    @Override
    public void onStateChangeEnd(TransformImageView.TransformState transformState, int direction) {

    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    protected abstract PhotoBrowserModel getPhotoModel(int position);

    protected abstract int getLayoutResId();

    protected abstract String getPhotoUrl(int position);

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this for the page currently shown, so currentDrawable tracks that page's
        // image. It stays null until some page becomes primary, and the iv_large view must also be
        // a BaseImageView for this cast.
        currentDrawable = ((BaseImageView) ((View) object).findViewById(R.id.iv_large)).getDrawable();
    }

    public Drawable getCurrentDrawable() {
        return currentDrawable;
    }

    public void setLoadListener(LoadListener listener) {
        this.listener = listener;
    }

    /**
     * Told once per page load, with the page position and whether the bitmap arrived.
     */
    public interface LoadListener {
        void onImageLoadResult(int position, boolean success);
    }
}
