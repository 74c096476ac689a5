// Stand-in for com.google.firebase.database.Query (firebase-database is not served): a location of
// the in-memory database, ordered by key or by a child's value.
package com.google.firebase.database;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;

    Query(FirebaseDatabase database, List<String> path, String orderByChild) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
        this.orderByChild = orderByChild;
    }

    @NonNull
    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    @NonNull
    public Query orderByChild(@NonNull String path) {
        // A second ordering replaces the first here; Firebase throws when a query is ordered
        // twice.
        return new Query(database, this.path, path);
    }

    @NonNull
    public ValueEventListener addValueEventListener(@NonNull ValueEventListener listener) {
        database.register(this, listener, false);
        return listener;
    }

    @NonNull
    public ChildEventListener addChildEventListener(@NonNull ChildEventListener listener) {
        database.register(this, listener, true);
        return listener;
    }

    public void removeEventListener(@NonNull ValueEventListener listener) {
        database.unregister(path, listener, false);
    }

    public void removeEventListener(@NonNull ChildEventListener listener) {
        database.unregister(path, listener, true);
    }

    /** The children of value in this query's order; none when value is not an object. */
    List<Map.Entry<String, Object>> children(Object value) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new java.util.AbstractMap.SimpleImmutableEntry<>(
                        (String) entry.getKey(), entry.getValue()));
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                if (orderByChild != null) {
                    int byValue = compareValues(childValue(a.getValue()), childValue(b.getValue()));
                    if (byValue != 0) {
                        return byValue;
                    }
                }
                return compareKeys(a.getKey(), b.getKey());
            }
        });
        return children;
    }

    /** value with its children in this query's order. */
    Object ordered(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children(value)) {
            ordered.put(child.getKey(), child.getValue());
        }
        return ordered;
    }

    private Object childValue(Object node) {
        for (String key : orderByChild.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    // null, false, true, numbers, strings, objects: Firebase's order of values
    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) return byRank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    // keys that are 32-bit integers come first, in numeric order, then the others as strings
    static int compareKeys(String a, String b) {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer intKey(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
