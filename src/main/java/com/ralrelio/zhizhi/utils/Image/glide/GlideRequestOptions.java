/*
 * RequestOptions subclass whose methods return GlideRequestOptions for chaining. Each overridden
 * RequestOptions method forwards to a final helper, often under a different name, and that helper
 * calls the superclass method and casts the result. The remaining final methods keep the Glide
 * names and cast the superclass result directly. Helper names often differ from the Glide names
 * they stand for, so check each pairing before changing either side.
 */
package com.ralrelio.zhizhi.utils.Image.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {
    /**
     * Helpers call super, never the overridden name, because that name leads back to the helper
     * and would loop.
     */
    public final GlideRequestOptions cloneOptions() {
        // Every cast in this class holds only while the superclass method returns an object of
        // this runtime class.
        return (GlideRequestOptions) super.clone();
    }

    public final GlideRequestOptions centerCropOptions() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions fitCenterOptions() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public final GlideRequestOptions centerInsideOptions() {
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions circleCropOptions() {
        return (GlideRequestOptions) super.circleCrop();
    }

    public final GlideRequestOptions optionalCenterCropOptions() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public final GlideRequestOptions optionalFitCenterOptions() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    /**
     * override goes through overrideSize to super.override, and the width and height are passed on
     * unchanged.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions override(int width, int height) {
        return this.overrideSize(width, height);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions format(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return this.decodeFormat(decodeFormat);
    }

    /**
     * booleanOption only sets useUnlimitedSourceGeneratorsPool and has no link to
     * booleanOptionAlt.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return this.booleanOption(flag);
    }

    /**
     * The raw varargs go unchecked to transformations, which expects bitmap transformations; the
     * list built in GlideImageLoader.load holds only bitmap ones.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions transforms(Transformation... transformations) {
        return this.transformations(transformations);
    }

    /**
     * fallback(int) reaches super.fallback(int) through intOption. placeholder(int) reaches
     * super.placeholder(int) directly. Keep the two apart.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions fallback(int n) {
        return this.intOption(n);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions decode(Class clazz) {
        return this.resourceClass(clazz);
    }

    /**
     * useAnimationPool(boolean) goes through booleanOptionAlt to super.useAnimationPool(boolean).
     * useUnlimitedSourceGeneratorsPool(boolean) goes through booleanOption to
     * super.useUnlimitedSourceGeneratorsPool(boolean).
     */
    @Override
    public com.bumptech.glide.request.RequestOptions useAnimationPool(boolean flag) {
        return this.booleanOptionAlt(flag);
    }

    /**
     * sizeMultiplier, apply, priority, downsample, set, transform, placeholder, diskCacheStrategy
     * and signature keep the Glide names and override them with a narrower return type.
     */
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    /**
     * Copies the settings set on other into this instance; GlideRequestManager.setRequestOptions
     * relies on this to wrap plain RequestOptions.
     */
    public final GlideRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        return (GlideRequestOptions) super.apply(other);
    }

    public final GlideRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions decodeFormat(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    public final GlideRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final <T> GlideRequestOptions set(com.bumptech.glide.load.Option<T> option, T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    public final GlideRequestOptions transformations(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    public final GlideRequestOptions placeholder(int placeholderResId) {
        return (GlideRequestOptions) super.placeholder(placeholderResId);
    }

    public final GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public final GlideRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    public final GlideRequestOptions resourceClass(Class<?> clazz) {
        return (GlideRequestOptions) super.decode(clazz);
    }

    public final GlideRequestOptions booleanOption(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Returns a GlideRequestOptions, so callers of clone keep the subclass type without a cast.
     */
    @Override
    public GlideRequestOptions clone() {
        return this.cloneOptions();
    }

    /**
     * Each crop and fit override below forwards to its final ...Options helper, which calls the
     * superclass version.
     */
    @Override
    public com.bumptech.glide.request.RequestOptions centerCrop() {
        return this.centerCropOptions();
    }

    /**
     * intOption only ever sets the fallback resource id.
     */
    public final GlideRequestOptions intOption(int n) {
        return (GlideRequestOptions) super.fallback(n);
    }

    public final GlideRequestOptions booleanOptionAlt(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    public com.bumptech.glide.request.RequestOptions fitCenter() {
        return this.fitCenterOptions();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions centerInside() {
        return this.centerInsideOptions();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions circleCrop() {
        return this.circleCropOptions();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalCenterCrop() {
        return this.optionalCenterCropOptions();
    }

    @Override
    public com.bumptech.glide.request.RequestOptions optionalFitCenter() {
        return this.optionalFitCenterOptions();
    }
}
