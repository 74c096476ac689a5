// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore is not served,
// and Google's servers cannot be reached): in-memory collections of documents for the process.
// Snapshot listeners get the query's documents first and then the changes after every write, on
// the main thread, as Firestore sends them.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.stubs.Values;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;
    private static boolean loggingEnabled;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * Documents live only in memory and are lost when the process ends, whereas Firestore on
     * Android keeps an on-disk cache by default.
     */
    private final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            // No FirebaseApp is needed here, whereas Firestore's getInstance throws
            // IllegalStateException when the default app is not initialized.
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    private Map<String, Map<String, Object>> documents(String collection) {
        Map<String, Map<String, Object>> documents = collections.get(collection);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(collection, documents);
        }
        return documents;
    }

    @SuppressWarnings("unchecked")
    synchronized void set(DocumentReference reference, Object data) {
        Map<String, Object> plain = (Map<String, Object>) Values.toPlain(data, System.currentTimeMillis());
        documents(reference.collection).put(reference.getId(),
                plain == null ? Collections.<String, Object>emptyMap() : plain);
        if (loggingEnabled) {
            Log.d("Firestore", "set " + reference.getPath());
        }
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.update();
        }
    }

    synchronized Map<String, Object> get(DocumentReference reference) {
        return documents(reference.collection).get(reference.getId());
    }

    synchronized ListenerRegistration listen(Query query, EventListener<QuerySnapshot> eventListener) {
        final Listener listener = new Listener(query, eventListener);
        listeners.add(listener);
        listener.update();
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (FirebaseFirestore.this) {
                    listener.active = false;
                    listeners.remove(listener);
                }
            }
        };
    }

    private final class Listener {
        final Query query;
        final EventListener<QuerySnapshot> eventListener;
        boolean active = true;
        List<QueryDocumentSnapshot> last;

        Listener(Query query, EventListener<QuerySnapshot> eventListener) {
            this.query = query;
            this.eventListener = eventListener;
        }

        void update() {
            List<QueryDocumentSnapshot> now = query.run(documents(query.collection));
            boolean first = last == null;
            List<String> order = new ArrayList<>();
            Map<String, Map<String, Object>> before = new HashMap<>();
            if (!first) {
                for (QueryDocumentSnapshot document : last) {
                    order.add(document.getId());
                    before.put(document.getId(), document.data);
                }
            }
            Map<String, QueryDocumentSnapshot> after = new HashMap<>();
            for (QueryDocumentSnapshot document : now) {
                after.put(document.getId(), document);
            }
            // removals first, then additions and modifications in the new order; each index is
            // where the change applies to the list as the earlier changes left it
            List<DocumentChange> changes = new ArrayList<>();
            if (!first) {
                for (QueryDocumentSnapshot document : last) {
                    if (!after.containsKey(document.getId())) {
                        changes.add(new DocumentChange(DocumentChange.Type.REMOVED, document,
                                order.indexOf(document.getId()), -1));
                        order.remove(document.getId());
                    }
                }
            }
            for (int i = 0; i < now.size(); i++) {
                QueryDocumentSnapshot document = now.get(i);
                String id = document.getId();
                if (!before.containsKey(id)) {
                    order.add(i, id);
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, document, -1, i));
                } else if (order.indexOf(id) != i || !before.get(id).equals(document.data)) {
                    int oldIndex = order.indexOf(id);
                    order.remove(oldIndex);
                    order.add(i, id);
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, document, oldIndex, i));
                }
            }
            last = now;
            if (!first && changes.isEmpty()) {
                return;
            }
            final QuerySnapshot snapshot = new QuerySnapshot(changes);
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        // The error argument is always null here, whereas Firestore reports
                        // failures such as denied permissions through it.
                        eventListener.onEvent(snapshot, null);
                    }
                }
            });
        }
    }
}
