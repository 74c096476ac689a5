// Stand-in for com.google.firebase.firestore.MetadataChanges (firebase-firestore is not served).
package com.google.firebase.firestore;

public enum MetadataChanges {
    EXCLUDE,
    INCLUDE
}
