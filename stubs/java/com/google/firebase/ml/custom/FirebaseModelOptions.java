// Stand-in for com.google.firebase.ml.custom.FirebaseModelOptions (ML Kit is not served).
package com.google.firebase.ml.custom;

/**
 * build() accepts a null name here, unlike the library, which requires a local or cloud model
 * name.
 */
public class FirebaseModelOptions {

    final String localModelName;

    FirebaseModelOptions(String localModelName) {
        this.localModelName = localModelName;
    }

    public static class Builder {
        private String localModelName;

        public Builder setLocalModelName(String localModelName) {
            this.localModelName = localModelName;
            return this;
        }

        public FirebaseModelOptions build() {
            return new FirebaseModelOptions(localModelName);
        }
    }
}
