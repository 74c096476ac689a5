// Stand-in for com.google.firebase.database.DatabaseReference (firebase-database is not served):
// a path in the process's in-memory database.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null);
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        return new DatabaseReference(database, append(path, pathString));
    }

    /**
     * No segment is checked here; Firebase throws when a path holds ".", "#", "$", "[" or "]".
     */
    static List<String> append(List<String> path, String pathString) {
        List<String> child = new ArrayList<>(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                child.add(segment);
            }
        }
        return child;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    @NonNull
    public DatabaseReference push() {
        return child(database.nextPushId());
    }

    @NonNull
    public Task<Void> setValue(Object value) {
        return database.write(Collections.singletonMap(path, value));
    }

    /** Keys are paths below this location ("/a/b" or "a"); a null value removes that path. */
    @NonNull
    public Task<Void> updateChildren(@NonNull Map<String, Object> update) {
        Map<List<String>, Object> writes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            writes.put(append(path, entry.getKey()), entry.getValue());
        }
        return database.write(writes);
    }

    @NonNull
    public Task<Void> removeValue() {
        return setValue(null);
    }

    @NonNull
    public OnDisconnect onDisconnect() {
        return new OnDisconnect(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DatabaseReference && ((DatabaseReference) other).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        // Gives only the path, such as "/a/b"; Firebase gives the location's full URL.
        return "/" + String.join("/", path);
    }
}
