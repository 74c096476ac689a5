// Stand-in for com.google.firebase.ml.custom.FirebaseModelOutputs (ML Kit is not served).
package com.google.firebase.ml.custom;

public class FirebaseModelOutputs {

    private final Object[] outputs;

    FirebaseModelOutputs(Object... outputs) {
        this.outputs = outputs;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOutput(int index) {
        return (T) outputs[index];
    }
}
