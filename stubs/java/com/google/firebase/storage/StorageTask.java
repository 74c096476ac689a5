// Stand-in for com.google.firebase.storage.StorageTask (firebase-storage is not served): a task
// that is done when it is made; listeners added later are told at once.
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public abstract class StorageTask<ResultT> {

    private final ResultT result;
    private final Exception exception;

    StorageTask(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @NonNull
    public StorageTask<ResultT> addOnSuccessListener(@NonNull OnSuccessListener<? super ResultT> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    @NonNull
    public StorageTask<ResultT> addOnFailureListener(@NonNull OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    public boolean isInProgress() {
        return false;
    }

    public boolean cancel() {
        return false;
    }
}
