// Stand-in for com.google.firebase.ml.custom.FirebaseModelInputOutputOptions (ML Kit is not
// served): the type and dimensions of input 0 and output 0.
package com.google.firebase.ml.custom;

public class FirebaseModelInputOutputOptions {

    final int[] inputDims;
    final int[] outputDims;

    FirebaseModelInputOutputOptions(int[] inputDims, int[] outputDims) {
        this.inputDims = inputDims;
        this.outputDims = outputDims;
    }

    public static class Builder {
        private int[] inputDims;
        private int[] outputDims;

        public Builder setInputFormat(int index, int type, int[] dims) {
            check(index, type);
            inputDims = dims;
            return this;
        }

        public Builder setOutputFormat(int index, int type, int[] dims) {
            check(index, type);
            outputDims = dims;
            return this;
        }

        private static void check(int index, int type) {
            // Firebase ML also accepts other indices and the INT32, BYTE and LONG types; this stub
            // throws for them.
            if (index != 0 || type != FirebaseModelDataType.FLOAT32) {
                throw new IllegalArgumentException("Only one FLOAT32 input and output are supported");
            }
        }

        public FirebaseModelInputOutputOptions build() {
            return new FirebaseModelInputOutputOptions(inputDims, outputDims);
        }
    }
}
