// Stand-in for com.google.android.gms.common.api.PendingResult (play-services-base): the sign-in
// stand-in answers at once, so the callback is told when it is set.
package com.google.android.gms.common.api;

import androidx.annotation.NonNull;

public class PendingResult<R extends Result> {

    private final R result;

    PendingResult(R result) {
        this.result = result;
    }

    public static <R extends Result> PendingResult<R> of(R result) {
        return new PendingResult<>(result);
    }

    public void setResultCallback(@NonNull ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
