// Stand-in for com.google.firebase.ml.common.modeldownload.FirebaseModelManager (ML Kit is not
// served): the local models registered in this process, by name.
package com.google.firebase.ml.common.modeldownload;

import java.util.HashMap;
import java.util.Map;

public class FirebaseModelManager {

    private static final FirebaseModelManager INSTANCE = new FirebaseModelManager();

    private final Map<String, FirebaseLocalModel> localModels = new HashMap<>();

    public static FirebaseModelManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean registerLocalModel(FirebaseLocalModel localModel) {
        if (localModels.containsKey(localModel.name)) {
            return false;
        }
        localModels.put(localModel.name, localModel);
        return true;
    }

    public synchronized FirebaseLocalModel getLocalModel(String name) {
        return localModels.get(name);
    }
}
