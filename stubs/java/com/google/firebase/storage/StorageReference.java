// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is not served).
package com.google.firebase.storage;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        StringBuilder child = new StringBuilder();
        for (String segment : (path + "/" + pathString).split("/")) {
            if (!segment.isEmpty()) {
                child.append(child.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(storage, bucket, child.toString());
    }

    @NonNull
    public String getPath() {
        return "/" + path;
    }

    /** Fails with an IOException when the bucket folder holds no file at this path. */
    @NonNull
    public StreamDownloadTask getStream() {
        File file = new File(new File(storage.context.getFilesDir(), bucket), path);
        try {
            return new StreamDownloadTask(new FileInputStream(file), null);
        } catch (IOException e) {
            // Firebase Storage fails with a StorageException whose code is ERROR_OBJECT_NOT_FOUND;
            // here the failure is a plain IOException.
            return new StreamDownloadTask(null, new IOException("Object does not exist at location: " + this, e));
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StorageReference && toString().equals(other.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
