// Stand-in for com.google.firebase.firestore.Query (firebase-firestore is not served): a
// collection's documents ordered by a field and limited, read from the in-memory store.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collection;
    private final String orderBy;
    private final Direction direction;
    private final long limit;

    Query(FirebaseFirestore firestore, String collection, String orderBy, Direction direction, long limit) {
        this.firestore = firestore;
        this.collection = collection;
        this.orderBy = orderBy;
        this.direction = direction;
        this.limit = limit;
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        return new Query(firestore, collection, field, direction, limit);
    }

    @NonNull
    public Query limit(long limit) {
        // No check here, whereas Firestore rejects a limit that is not positive.
        return new Query(firestore, collection, orderBy, direction, limit);
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull MetadataChanges metadataChanges,
                                                    @NonNull EventListener<QuerySnapshot> listener) {
        // metadataChanges is ignored, so no snapshot arrives for metadata alone, which Firestore
        // sends when INCLUDE is given.
        return firestore.listen(this, listener);
    }

    /** The documents this query returns from the collection's documents (id to data). */
    List<QueryDocumentSnapshot> run(Map<String, Map<String, Object>> documents) {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : documents.entrySet()) {
            // A field explicitly set to null also drops the document here, whereas Firestore keeps
            // such documents and sorts null first.
            if (orderBy == null || document.getValue().get(orderBy) != null) {
                result.add(new QueryDocumentSnapshot(
                        new DocumentReference(firestore, collection, document.getKey()), document.getValue()));
            }
        }
        Collections.sort(result, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                int order = orderBy == null ? 0 : compareValues(a.data.get(orderBy), b.data.get(orderBy));
                if (order == 0) {
                    order = a.getId().compareTo(b.getId());
                }
                return direction == Direction.DESCENDING ? -order : order;
            }
        });
        return result.size() > limit ? new ArrayList<>(result.subList(0, (int) limit)) : result;
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Number || b instanceof Number) {
            return a instanceof Number ? -1 : 1;
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }
}
