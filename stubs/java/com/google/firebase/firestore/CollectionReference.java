// Stand-in for com.google.firebase.firestore.CollectionReference (firebase-firestore is not served).
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collection) {
        super(firestore, collection, null, Direction.ASCENDING, Long.MAX_VALUE);
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        // The path is taken whole as the id; Firestore parses and validates a document path.
        return new DocumentReference(firestore, collection, documentPath);
    }
}
