/*
 * Static shortcuts that return Glide's request manager for a context or activity, cast to
 * GlideRequests; the cast throws ClassCastException for any other manager type.
 */
package com.sysalio.teog.utils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public final class GlideUtils {


    public static GlideRequests withContext(Context context) {
        return (GlideRequests) com.bumptech.glide.Glide.with(context);
    }

    public static GlideRequests withActivity(FragmentActivity activity) {
        return (GlideRequests) com.bumptech.glide.Glide.with(activity);
    }
}
