/*
 * Registers a FirebaseUI loader with Glide that opens a Firebase Storage StorageReference as an
 * InputStream, so a reference can be passed straight to load().
 */
package com.sysalio.teog.utils;

import android.content.Context;

import com.firebase.ui.storage.images.FirebaseImageLoader;

import java.io.InputStream;

public class MyAppGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide, com.bumptech.glide.Registry registry) {

        registry.append(com.google.firebase.storage.StorageReference.class, InputStream.class,
                new FirebaseImageLoader.Factory());
    }




}
