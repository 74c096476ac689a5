// Stand-in for com.google.firebase.ml.custom.FirebaseModelInterpreter (ML Kit is not served, and
// no served package runs a TensorFlow Lite model on this machine). It evaluates a linear model
// kept in the registered asset in this project's plain format: whitespace-separated numbers, one
// weight per input value and then the bias; lines starting with # are comments. Output 0 is the
// weighted sum plus the bias, in the output's dimensions.
package com.google.firebase.ml.custom;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.FirebaseMLException;
import com.google.firebase.ml.common.modeldownload.FirebaseLocalModel;
import com.google.firebase.ml.common.modeldownload.FirebaseModelManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class FirebaseModelInterpreter {

    private final float[] parameters;

    private FirebaseModelInterpreter(float[] parameters) {
        this.parameters = parameters;
    }

    public static FirebaseModelInterpreter getInstance(FirebaseModelOptions options) throws FirebaseMLException {
        FirebaseLocalModel model = FirebaseModelManager.getInstance().getLocalModel(options.localModelName);
        if (model == null) {
            throw new FirebaseMLException("No local model registered as " + options.localModelName, null);
        }
        List<Float> numbers = new ArrayList<>();
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(model.getAssetFilePath()), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().startsWith("#")) {
                        continue;
                    }
                    for (String token : line.trim().split("\\s+")) {
                        if (!token.isEmpty()) {
                            numbers.add(Float.parseFloat(token));
                        }
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException | NumberFormatException e) {
            throw new FirebaseMLException("Can't load model " + model.getAssetFilePath(), e);
        }
        float[] parameters = new float[numbers.size()];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = numbers.get(i);
        }
        return new FirebaseModelInterpreter(parameters);
    }

    public Task<FirebaseModelOutputs> run(FirebaseModelInputs inputs, FirebaseModelInputOutputOptions options) {
        // Input 0 must be a flat float[] here, so a nested array, which Firebase ML accepts for
        // multi-dimensional inputs, fails with ClassCastException.
        float[] input = (float[]) inputs.inputs.get(0);
        if (input.length != options.inputDims[0] || input.length != parameters.length - 1) {
            return Tasks.forException(new FirebaseMLException("Input has " + input.length
                    + " values; the model takes " + (parameters.length - 1), null));
        }
        float sum = parameters[parameters.length - 1];
        for (int i = 0; i < input.length; i++) {
            sum += parameters[i] * input[i];
        }
        Object output = Array.newInstance(float.class, options.outputDims);
        Object innermost = output;
        while (innermost.getClass().getComponentType().isArray()) {
            innermost = Array.get(innermost, 0);
        }
        // Only the first element of the output array gets the sum, and every other element stays
        // 0.
        Array.setFloat(innermost, 0, sum);
        // The sum is computed on the calling thread and the task is already complete, whereas
        // Firebase ML runs the model asynchronously.
        return Tasks.forResult(new FirebaseModelOutputs(output));
    }
}
