// Stand-in for com.google.firebase.ml.custom.FirebaseModelDataType (ML Kit is not served).
package com.google.firebase.ml.custom;

public final class FirebaseModelDataType {
    public static final int FLOAT32 = 1;

    private FirebaseModelDataType() {
    }
}
