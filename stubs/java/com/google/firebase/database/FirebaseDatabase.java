// Stand-in for com.google.firebase.database.FirebaseDatabase (firebase-database is not served,
// and Google's servers cannot be reached): one in-memory JSON tree for the process. Writes resolve
// ServerValue.TIMESTAMP to this clock; listeners are told on the main thread, first with the
// current data and then on every change, as Firebase does; ".info/connected" reads true.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.stubs.Values;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private final Map<List<String>, Object> onDisconnectWrites = new LinkedHashMap<>();
    private Object root;
    private long lastPushTime;
    private int pushCount;

    @NonNull
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    @NonNull
    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    synchronized Object read(List<String> path) {
        if (!path.isEmpty() && path.get(0).equals(".info")) {
            // Other ".info" paths, such as ".info/serverTimeOffset" that Firebase fills, read null
            // here.
            return path.size() == 2 && path.get(1).equals("connected") ? Boolean.TRUE : null;
        }
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    synchronized Task<Void> write(Map<List<String>, Object> writes) {
        long serverTime = System.currentTimeMillis();
        for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
            root = put(root, write.getKey(), 0, Values.toPlain(write.getValue(), serverTime));
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            registration.update();
        }
        // The task is already complete; Firebase's completes only once the server has the write.
        return Tasks.forResult(null);
    }

    // copies the maps along the path, so that snapshots already handed out never change
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                map.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    synchronized void recordOnDisconnect(List<String> path, Object value) {
        onDisconnectWrites.put(path, value);
    }

    /** Push keys: the time in hex, then a counter, so that they sort in the order they were made. */
    synchronized String nextPushId() {
        // Keys are "-", twelve hex digits of milliseconds and a seven-digit counter, not
        // Firebase's 20-character push ids with random characters.
        long now = System.currentTimeMillis();
        pushCount = now == lastPushTime ? pushCount + 1 : 0;
        lastPushTime = now;
        return String.format(Locale.ROOT, "-%012x%07d", now, pushCount);
    }

    synchronized void register(Query query, Object listener, boolean children) {
        Registration registration = new Registration(query, listener, children);
        registrations.add(registration);
        registration.update();
    }

    synchronized void unregister(List<String> path, Object listener, boolean children) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.listener == listener && registration.children == children
                    && registration.query.path.equals(path)) {
                registration.active = false;
                registrations.remove(registration);
            }
        }
    }

    private final class Registration {
        final Query query;
        final Object listener;
        final boolean children;
        boolean active = true;
        boolean told;
        Object lastValue;
        List<Map.Entry<String, Object>> lastChildren = Collections.emptyList();

        Registration(Query query, Object listener, boolean children) {
            this.query = query;
            this.listener = listener;
            this.children = children;
        }

        /**
         * Nothing here ever raises onCancelled; Firebase calls it when the server refuses the
         * read.
         */
        void update() {
            Object value = read(query.path);
            if (!children) {
                if (told && Objects.equals(value, lastValue)) {
                    return;
                }
                told = true;
                lastValue = value;
                final DataSnapshot snapshot = new DataSnapshot(query.getRef(), query.ordered(value));
                post(new Runnable() {
                    @Override
                    public void run() {
                        ((ValueEventListener) listener).onDataChange(snapshot);
                    }
                });
                return;
            }
            final ChildEventListener childListener = (ChildEventListener) listener;
            List<Map.Entry<String, Object>> children = query.children(value);
            Map<String, Object> before = new HashMap<>();
            List<String> order = new ArrayList<>();
            for (Map.Entry<String, Object> child : lastChildren) {
                before.put(child.getKey(), child.getValue());
                order.add(child.getKey());
            }
            lastChildren = children;
            Map<String, Object> after = new HashMap<>();
            for (Map.Entry<String, Object> child : children) {
                after.put(child.getKey(), child.getValue());
            }
            for (Map.Entry<String, Object> child : new LinkedHashMap<>(before).entrySet()) {
                if (!after.containsKey(child.getKey())) {
                    order.remove(child.getKey());
                    final DataSnapshot removed = snapshot(child.getKey(), child.getValue());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildRemoved(removed);
                        }
                    });
                }
            }
            // order follows the listener's list as each event is applied
            for (int i = 0; i < children.size(); i++) {
                final String key = children.get(i).getKey();
                final String previous = i == 0 ? null : children.get(i - 1).getKey();
                final DataSnapshot snapshot = snapshot(key, children.get(i).getValue());
                if (!before.containsKey(key)) {
                    order.add(i, key);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildAdded(snapshot, previous);
                        }
                    });
                    continue;
                }
                if (order.indexOf(key) != i) {
                    order.remove(key);
                    order.add(i, key);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildMoved(snapshot, previous);
                        }
                    });
                }
                if (!Objects.equals(before.get(key), after.get(key))) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            childListener.onChildChanged(snapshot, previous);
                        }
                    });
                }
            }
        }

        private DataSnapshot snapshot(String key, Object value) {
            return new DataSnapshot(query.getRef().child(key), value);
        }

        private void post(final Runnable event) {
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        event.run();
                    }
                }
            });
        }
    }
}
