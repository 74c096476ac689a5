// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore is not served).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {

    private final FirebaseFirestore firestore;
    final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collection, String id) {
        this.firestore = firestore;
        this.collection = collection;
        this.id = id;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public String getPath() {
        return collection + "/" + id;
    }

    @NonNull
    public Task<Void> set(@NonNull Object data) {
        firestore.set(this, data);
        // This writes at once and returns a task that is already complete; Firestore's task
        // completes once the server acknowledges the write.
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(this, firestore.get(this)));
    }
}
