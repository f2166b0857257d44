/*
 * A base pager adapter that builds one page per photo: it inflates the subclass's layout, chooses
 * which url to show, loads it through ImageLoader, and switches the progress, failure and photo
 * views by the result. Subclasses supply the cache lookup, layout, model for each position,
 * oversize test, scaled-image conversion, colour format and load notification. Per-position maps
 * of photo views and progress bars are filled in instantiateItem and emptied in destroyItem, so
 * callers reach only live pages. transformInPosition is a one-shot marker: the first page to set
 * its image after it is assigned checks whether it is that position, then resets it to -1.
 */
package com.ralrelio.zhizhi.view.photobrowser;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrelio.zhizhi.R;
import com.ralrelio.zhizhi.utils.Image.loader.ImageLoader;
import com.ralrelio.zhizhi.utils.Image.loader.ImageOptions;
import com.ralrelio.zhizhi.utils.MaxTextureSizeUtils;
import com.ralrelio.zhizhi.view.decoder.RegionDecoderSource;
import com.ralrelio.zhizhi.view.photobrowser.model.PhotoBrowserModel;
import com.ralrelio.zhizhi.view.photobrowser.view.TransformImageView;

import java.io.File;
import java.util.Map;

abstract class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener, TransformImageView.TransformListener {
    private static final String TAG = PhotoPagerAdapter.class.getSimpleName();
    /**
     * Recomputed at the start of every instantiateItem; it only reflects the page being built.
     */
    private boolean isLoading;
    private Map<Integer, TransformImageView> photoViews = new ArrayMap<>();
    private Map<Integer, ProgressBar> progressBars = new ArrayMap<>();
    /**
     * -1 means no page is waiting for an enter transform.
     */
    public int transformInPosition = -1;

    protected abstract File getCachedFile(String url);

    protected abstract int getLayoutResId();

    protected abstract PhotoBrowserModel getPhotoItem(int position);

    protected abstract boolean isOversized(int width, int height);

    protected abstract void onImageLoaded(int position, boolean success, boolean isFirstResource);

    protected abstract RegionDecoderSource toScaledImage(Object resource);

    protected abstract boolean preferRgb565();

    // Prefers the best url that is already cached, falling back to the default url.
    private String pickUrl(PhotoBrowserModel item) {
        if (getCachedFile(item.originUrl) != null) {
            return item.originUrl;
        }
        if (getCachedFile(item.largeUrl) != null) {
            return item.largeUrl;
        }
        // Returned without a cache check; instantiateItem checks the cache separately to decide
        // whether to show the progress bar.
        return item.url;
    }

    /**
     * Sizes the placeholder so its longer side is 140dp and its shorter side is proportional but
     * at least 60dp, e.g. 1000x250 gives 140dp by 35dp, raised to 60dp; a square, including 0x0,
     * gets 140dp by 140dp. The divisor is always the larger side, so it is never zero.
     */
    private void resizeView(ImageView imageView, int width, int height) {
        Resources resources = imageView.getResources();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        if (width > height) {
            layoutParams.width = resources.getDimensionPixelOffset(R.dimen.accurate_140dp);
            layoutParams.height = Math.max((layoutParams.width * height) / width, resources.getDimensionPixelOffset(R.dimen.accurate_60dp));
        } else if (width < height) {
            layoutParams.height = resources.getDimensionPixelOffset(R.dimen.accurate_140dp);
            layoutParams.width = Math.max((layoutParams.height * width) / height, resources.getDimensionPixelOffset(R.dimen.accurate_60dp));
        } else {
            layoutParams.width = resources.getDimensionPixelOffset(R.dimen.accurate_140dp);
            layoutParams.height = resources.getDimensionPixelOffset(R.dimen.accurate_140dp);
        }
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public Object instantiateItem(final ViewGroup parent, final int position) {
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService("layout_inflater");
        final RelativeLayout itemView = (RelativeLayout) inflater.inflate(getLayoutResId(), parent, false);
        itemView.setTag(Integer.valueOf(position));
        itemView.findViewById(R.id.rl_root).setOnClickListener(this);
        final TransformImageView photoView = (TransformImageView) itemView.findViewById(R.id.photo_view);
        photoView.setOnClickListener(this);
        photoView.setOnTransformAnimationEndListener(this);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        parent.addView(itemView);
        final ImageView failedView = (ImageView) itemView.findViewById(R.id.iv_failed);
        ImageView placeHolderView = (ImageView) itemView.findViewById(R.id.iv_place_holder);
        PhotoBrowserModel item = getPhotoItem(position);
        photoView.setThumbRect(item.thumbRect);
        this.photoViews.put(Integer.valueOf(position), photoView);
        this.progressBars.put(Integer.valueOf(position), progressBar);
        String url = pickUrl(item);
        // A spinner is needed only when the chosen url is the default one and it is not cached; a
        // cached origin or large image needs none.
        this.isLoading = false;
        if (TextUtils.equals(url, item.url)) {
            this.isLoading = getCachedFile(item.url) == null;
        }
        // An expired item shows a fixed drawable without loading anything and never calls
        // onImageLoaded.
        if (item.expired) {
            progressBar.setVisibility(View.INVISIBLE);
            // The marker is consumed here as well, so a later page cannot match it.
            if (this.transformInPosition != -1) {
                photoView.setIsTransformIn(this.transformInPosition == position);
                this.transformInPosition = -1;
            }
            photoView.setImage(BitmapFactory.decodeResource(photoView.getResources(), R.drawable.image_guoqi));
        } else {
            // 0 and 8 are View.VISIBLE and View.GONE.
            progressBar.setVisibility(this.isLoading ? 0 : 8);
            if (isOversized(item.width, item.height)) {
                // For an oversized image, the default url is always loaded, even if a larger
                // version is cached.
                url = item.url;
                resizeView(placeHolderView, item.width, item.height);
                ImageOptions.OptionsBuilder optionsBuilder = new ImageOptions.OptionsBuilder(placeHolderView, url);
                optionsBuilder.sampleSize(3).callback(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // No image will animate in after a failure, so the STATE_IN transform is
                        // reported as ended for this position.
                        PhotoPagerAdapter.this.onStateChangeEnd(TransformImageView.TransformState.STATE_IN, position);
                        failedView.setOnClickListener(PhotoPagerAdapter.this);
                        failedView.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.INVISIBLE);
                        PhotoPagerAdapter.this.onImageLoaded(position, false, isFirstResource);
                        // Returning false lets Glide carry on with its own failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.INVISIBLE);
                        failedView.setVisibility(View.INVISIBLE);
                        photoView.setVisibility(View.VISIBLE);
                        if (PhotoPagerAdapter.this.transformInPosition != -1) {
                            photoView.setIsTransformIn(PhotoPagerAdapter.this.transformInPosition == position);
                            PhotoPagerAdapter.this.transformInPosition = -1;
                        }
                        photoView.setImage(resource);
                        PhotoPagerAdapter.this.onImageLoaded(position, true, isFirstResource);
                        // Returning false lets Glide also deliver the bitmap to the placeholder
                        // view target.
                        return false;
                    }
                });
                ImageLoader.getInstance().load(optionsBuilder.build());
            } else {
                ImageOptions.OptionsBuilder optionsBuilder2 = new ImageOptions.OptionsBuilder(placeHolderView, url);
                // Unlike the oversized path, the load is bounded to the model's size and uses the
                // colour format the subclass prefers.
                optionsBuilder2.sampleSize(3).size(item.width, item.height).decodeFormat(preferRgb565() ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888).callback(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        PhotoPagerAdapter.this.onStateChangeEnd(TransformImageView.TransformState.STATE_IN, position);
                        failedView.setOnClickListener(PhotoPagerAdapter.this);
                        failedView.setVisibility(View.VISIBLE);
                        photoView.setVisibility(View.INVISIBLE);
                        PhotoPagerAdapter.this.onImageLoaded(position, false, isFirstResource);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.INVISIBLE);
                        failedView.setVisibility(View.INVISIBLE);
                        photoView.setVisibility(View.VISIBLE);
                        if (PhotoPagerAdapter.this.transformInPosition != -1) {
                            photoView.setIsTransformIn(PhotoPagerAdapter.this.transformInPosition == position);
                            PhotoPagerAdapter.this.transformInPosition = -1;
                        }
                        // Bitmaps larger than the maximum texture size cannot be drawn directly.
                        if (resource.getHeight() > MaxTextureSizeUtils.getMaxTextureSize() || resource.getWidth() > MaxTextureSizeUtils.getMaxTextureSize()) {
                            // The subclass turns the bitmap into a RegionDecoderSource so it can
                            // be shown at a size the texture limit allows.
                            photoView.setImage(PhotoPagerAdapter.this.toScaledImage(resource));
                        } else {
                            photoView.setImage(resource);
                        }
                        PhotoPagerAdapter.this.onImageLoaded(position, true, isFirstResource);
                        return false;
                    }
                });
                // loadSized is used because this request carries an explicit size; the oversized
                // path calls load.
                ImageLoader.getInstance().loadSized(optionsBuilder2.build());
            }
        }
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup parent, int position, Object object) {
        this.photoViews.remove(Integer.valueOf(position));
        this.progressBars.remove(Integer.valueOf(position));
        // Dropping the map entries here keeps getImageView and getProgressBar from returning views
        // of pages that have been destroyed.
        parent.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return view == object;
    }

    TransformImageView getImageView(int position) {
        // Null when the page at this position is not currently instantiated.
        return this.photoViews.get(Integer.valueOf(position));
    }

    ProgressBar getProgressBar(int position) {
        return this.progressBars.get(Integer.valueOf(position));
    }
}
