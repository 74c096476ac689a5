// Stand-in for com.google.firebase.ml.common.FirebaseMLException (ML Kit is not served).
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {
    public FirebaseMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
