package com.sysalio.teog.utils;

import android.graphics.Bitmap;

/**
 * Each override only narrows the return type so chained calls keep GlideRequestOptions. Each cast
 * assumes the superclass returns this object or one of the same runtime class; if not, it throws
 * ClassCastException.
 */
public final class GlideRequestOptions extends com.bumptech.glide.r.f_2 implements Cloneable {

    @Override
    public GlideRequestOptions S() {
        return (GlideRequestOptions) super.S();
    }

    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    public GlideRequestOptions X(int width, int height) {
        return (GlideRequestOptions) super.X(width, height);
    }

    @Override
    public GlideRequestOptions Y(int size) {
        return (GlideRequestOptions) super.Y(size);
    }

    @Override
    public GlideRequestOptions Z(com.bumptech.glide.g_2 priority) {
        return (GlideRequestOptions) super.Z(priority);
    }

    @Override
    public <Y> GlideRequestOptions d0(com.bumptech.glide.load.h_2<Y> option, Y value) {
        return (GlideRequestOptions) super.d0(option, value);
    }

    @Override
    public GlideRequestOptions e0(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestOptions) super.e0(key);
    }

    @Override
    public GlideRequestOptions f0(float sizeMultiplier) {
        return (GlideRequestOptions) super.f0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions h0(boolean value) {
        return (GlideRequestOptions) super.h0(value);
    }

    @Override
    public GlideRequestOptions i0(com.bumptech.glide.load.m_2<Bitmap> transformation) {
        return (GlideRequestOptions) super.i0(transformation);
    }

    @Override
    public GlideRequestOptions n0(boolean isRequired) {
        return (GlideRequestOptions) super.n0(isRequired);
    }

    @Override
    public GlideRequestOptions b(com.bumptech.glide.r.a_2<?> requestOptions) {
        return (GlideRequestOptions) super.b(requestOptions);
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    /**
     * clone returns the subclass type, so a copy can be chained like the original.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions e(Class<?> resourceClass) {
        return (GlideRequestOptions) super.e(resourceClass);
    }

    @Override
    public GlideRequestOptions f(com.bumptech.glide.load.o.j_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions g(com.bumptech.glide.load.q.d.l_2 downsampleStrategy) {
        return (GlideRequestOptions) super.g(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions i(int resourceId) {
        return (GlideRequestOptions) super.i(resourceId);
    }

    /**
     * Unlike the other overrides, this drops the value from super.P() and always returns this same
     * instance.
     */
    @Override
    public GlideRequestOptions P() {
        super.P();
        return this;
    }

    @Override
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }
}
