// Stand-in for com.google.firebase.ml.common.modeldownload.FirebaseLocalModel (ML Kit is not
// served): a model file among the app's assets, under a name.
package com.google.firebase.ml.common.modeldownload;

public class FirebaseLocalModel {

    final String name;
    final String assetFilePath;

    FirebaseLocalModel(String name, String assetFilePath) {
        this.name = name;
        this.assetFilePath = assetFilePath;
    }

    public String getAssetFilePath() {
        return assetFilePath;
    }

    public static class Builder {
        private final String name;
        private String assetFilePath;

        public Builder(String modelName) {
            name = modelName;
        }

        public Builder setAssetFilePath(String assetFilePath) {
            this.assetFilePath = assetFilePath;
            return this;
        }

        public FirebaseLocalModel build() {
            return new FirebaseLocalModel(name, assetFilePath);
        }
    }
}
