package com.ralrelio.zhizhi.utils.Image.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.m;

/**
 * Every named method calls the matching super method and casts the result back. Each override of a
 * super method only forwards to a named one, so both paths reach super exactly once.
 */
public final class GlideRequestOptions extends com.bumptech.glide.f.g implements Cloneable {
    public final GlideRequestOptions cloneOptions() {
        // The cast assumes super returns a GlideRequestOptions. GlideRequestManager wraps stored
        // options into this type.
        return (GlideRequestOptions) super.a();
    }

    public final GlideRequestOptions centerCropOptions() {
        return (GlideRequestOptions) super.d();
    }

    public final GlideRequestOptions fitCenterOptions() {
        return (GlideRequestOptions) super.e();
    }

    public final GlideRequestOptions centerInsideOptions() {
        return (GlideRequestOptions) super.f();
    }

    public final GlideRequestOptions circleCropOptions() {
        return (GlideRequestOptions) super.g();
    }

    public final GlideRequestOptions optionalCenterCropOptions() {
        return (GlideRequestOptions) super.h();
    }

    public final GlideRequestOptions optionalFitCenterOptions() {
        return (GlideRequestOptions) super.i();
    }

    /**
     * Overrides must forward only to named methods. If a named method called an override instead
     * of super, the two would recurse without end.
     */
    @Override
    public com.bumptech.glide.f.g a() {
        return this.cloneOptions();
    }

    @Override
    public com.bumptech.glide.f.g a(float sizeMultiplier) {
        return this.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public com.bumptech.glide.f.g a(int placeholderResId) {
        return this.placeholder(placeholderResId);
    }

    @Override
    public com.bumptech.glide.f.g a(int width, int height) {
        return this.overrideSize(width, height);
    }

    @Override
    public com.bumptech.glide.f.g a(com.bumptech.glide.f.g o) {
        return this.apply(o);
    }

    @Override
    public com.bumptech.glide.f.g a(com.bumptech.glide.i priority) {
        return this.priority(priority);
    }

    @Override
    public com.bumptech.glide.f.g a(com.bumptech.glide.load.b_2 decodeFormat) {
        return this.decodeFormat(decodeFormat);
    }

    @Override
    public com.bumptech.glide.f.g a(com.bumptech.glide.load.d.a.j strategy) {
        return this.downsample(strategy);
    }

    @Override
    public com.bumptech.glide.f.g a(com.bumptech.glide.load.i key, Object y) {
        return this.set(key, y);
    }

    @Override
    public com.bumptech.glide.f.g a(m transformation) {
        return this.transform(transformation);
    }

    @Override
    public com.bumptech.glide.f.g a(boolean flag) {
        return this.booleanOption(flag);
    }

    @Override
    public com.bumptech.glide.f.g a(m... transformations) {
        return this.transformations(transformations);
    }

    /**
     * b(int) reaches super.b(int) through intOption. a(int) reaches super.a(int) through
     * placeholder. Keep the two apart.
     */
    @Override
    public com.bumptech.glide.f.g b(int n) {
        return this.intOption(n);
    }

    @Override
    public com.bumptech.glide.f.g b(com.bumptech.glide.load.b.i diskCacheStrategy) {
        return this.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public com.bumptech.glide.f.g b(com.bumptech.glide.load.g arg) {
        return this.signature(arg);
    }

    @Override
    public com.bumptech.glide.f.g b(Class clazz) {
        return this.resourceClass(clazz);
    }

    /**
     * b(boolean) goes through booleanOptionAlt to super.b(boolean). a(boolean) goes through
     * booleanOption to super.a(boolean).
     */
    @Override
    public com.bumptech.glide.f.g b(boolean flag) {
        return this.booleanOptionAlt(flag);
    }

    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    public final GlideRequestOptions overrideSize(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    public final GlideRequestOptions apply(com.bumptech.glide.f.g other) {
        return (GlideRequestOptions) super.a(other);
    }

    public final GlideRequestOptions priority(com.bumptech.glide.i priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    public final GlideRequestOptions decodeFormat(com.bumptech.glide.load.b_2 decodeFormat) {
        return (GlideRequestOptions) super.a(decodeFormat);
    }

    public final GlideRequestOptions downsample(com.bumptech.glide.load.d.a.j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    public final <T> GlideRequestOptions set(com.bumptech.glide.load.i<T> option, T value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    public final GlideRequestOptions transform(m<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @SafeVarargs
    public final GlideRequestOptions transformations(m<Bitmap>... transformations) {
        return (GlideRequestOptions) super.a(transformations);
    }

    public final GlideRequestOptions placeholder(int placeholderResId) {
        return (GlideRequestOptions) super.a(placeholderResId);
    }

    public final GlideRequestOptions diskCacheStrategy(com.bumptech.glide.load.b.i diskCacheStrategy) {
        return (GlideRequestOptions) super.b(diskCacheStrategy);
    }

    public final GlideRequestOptions signature(com.bumptech.glide.load.g key) {
        return (GlideRequestOptions) super.b(key);
    }

    public final GlideRequestOptions resourceClass(Class<?> clazz) {
        return (GlideRequestOptions) super.b(clazz);
    }

    public final GlideRequestOptions booleanOption(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    /**
     * Never calls Object.clone, so CloneNotSupportedException is never thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.cloneOptions();
    }

    @Override
    public com.bumptech.glide.f.g d() {
        return this.centerCropOptions();
    }

    public final GlideRequestOptions intOption(int n) {
        return (GlideRequestOptions) super.b(n);
    }

    public final GlideRequestOptions booleanOptionAlt(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    @Override
    public com.bumptech.glide.f.g e() {
        return this.fitCenterOptions();
    }

    @Override
    public com.bumptech.glide.f.g f() {
        return this.centerInsideOptions();
    }

    @Override
    public com.bumptech.glide.f.g g() {
        return this.circleCropOptions();
    }

    @Override
    public com.bumptech.glide.f.g h() {
        return this.optionalCenterCropOptions();
    }

    @Override
    public com.bumptech.glide.f.g i() {
        return this.optionalFitCenterOptions();
    }
}
