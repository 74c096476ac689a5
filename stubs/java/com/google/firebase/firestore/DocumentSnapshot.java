// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore is not served): a document's data when it was read.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.stubs.Values;

import java.util.Map;

/**
 * This stub keeps only the reference and data, with no exists() or field getters, unlike the
 * library's snapshot.
 */
public class DocumentSnapshot {

    private final DocumentReference reference;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    @NonNull
    public String getId() {
        return reference.getId();
    }

    @NonNull
    public DocumentReference getReference() {
        return reference;
    }

    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        return Values.toClass(data, valueType);
    }
}
