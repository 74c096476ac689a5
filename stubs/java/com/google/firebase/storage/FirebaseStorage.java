// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is not served, and
// Google's servers cannot be reached): a bucket is a folder of that name in the app's files
// directory, and a download reads the file at the reference's path there.
package com.google.firebase.storage;

import android.content.Context;

import androidx.annotation.NonNull;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final Context context;

    private FirebaseStorage(Context context) {
        this.context = context;
    }

    @NonNull
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            // Firebase takes the application from its init provider; this stand-in asks the
            // running process for it.
            try {
                Context application = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                instance = new FirebaseStorage(application);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no application", e);
            }
        }
        return instance;
    }

    /** url is gs://bucket/path. */
    @NonNull
    public StorageReference getReferenceFromUrl(@NonNull String url) {
        if (!url.startsWith("gs://")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed.");
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        return new StorageReference(this, bucket, slash < 0 ? "" : rest.substring(slash + 1))
                .child("");
    }
}
