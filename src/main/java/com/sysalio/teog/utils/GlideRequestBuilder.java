package com.sysalio.teog.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * As with GlideRequestOptions, every override only narrows the return type. The casts assume the
 * superclass hands back an instance of this runtime class; otherwise they throw
 * ClassCastException.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.j_2<TranscodeType> implements Cloneable {
    /**
     * The constructor is package-private, so only classes in com.sysalio.teog.utils can create one
     * directly.
     */
    GlideRequestBuilder(com.bumptech.glide.c_2 glide, com.bumptech.glide.k_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * o0, B0, C0 and D0 ignore the superclass result and return this, so they always hand back the
     * same builder. A change in what the superclass returns would not show through them.
     */
    @Override
    public GlideRequestBuilder<TranscodeType> o0(com.bumptech.glide.r.e_2<TranscodeType> requestListener) {
        super.o0(requestListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> b(com.bumptech.glide.r.a_2<?> requestOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.b(requestOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Not an override: it exposes L0 under the name transition and always returns this builder.
     */
    public GlideRequestBuilder<TranscodeType> transition(
            com.bumptech.glide.l_2<?, ? super TranscodeType> transitionOptions) {
        super.L0(transitionOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.e(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(com.bumptech.glide.load.o.j_2 diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g(com.bumptech.glide.load.q.d.l_2 downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.g(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.i(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> B0(Uri resourceUri) {
        super.B0(resourceUri);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> C0(Object model) {
        super.C0(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> D0(String string) {
        super.D0(string);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Q() {
        return (GlideRequestBuilder<TranscodeType>) super.Q();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> S() {
        return (GlideRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> T() {
        return (GlideRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> X(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.X(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y(int size) {
        return (GlideRequestBuilder<TranscodeType>) super.Y(size);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Z(com.bumptech.glide.g_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> d0(com.bumptech.glide.load.h_2<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.d0(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e0(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.e0(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f0(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.f0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h0(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.h0(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i0(com.bumptech.glide.load.m_2<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.i0(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> n0(boolean isRequired) {
        return (GlideRequestBuilder<TranscodeType>) super.n0(isRequired);
    }
}
