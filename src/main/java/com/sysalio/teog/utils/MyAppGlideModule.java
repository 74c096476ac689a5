package com.sysalio.teog.utils;

import android.content.Context;

import com.firebase.ui.storage.images.FirebaseImageLoader;

import java.io.InputStream;

public class MyAppGlideModule extends com.bumptech.glide.p.a_2 {

    @Override
    public void a(Context context, com.bumptech.glide.c_2 glide, com.bumptech.glide.i_2 registry) {

        // Lets Glide take the storage class below as a model and read it as an InputStream through
        // FirebaseImageLoader.
        registry.d(com.google.firebase.storage.k_2.class, InputStream.class,
                new FirebaseImageLoader.Factory());
    }




}
