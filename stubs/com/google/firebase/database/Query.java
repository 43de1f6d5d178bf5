package com.google.firebase.database;

import com.google.firebase.ValueMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realtime Database's Query: the children of a location ordered by one child key
 * (missing first, then booleans, numbers, strings; ties by key) and cut to the first n.
 */
public class Query {
    final FirebaseDatabase database;
    final String path;
    private final String orderChild;
    private final int limitFirst;

    Query(FirebaseDatabase database, String path, String orderChild, int limitFirst) {
        this.database = database;
        this.path = path;
        this.orderChild = orderChild;
        this.limitFirst = limitFirst;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path, limitFirst);
    }

    public Query limitToFirst(int limit) {
        return new Query(database, path, orderChild, limit);
    }

    /**
     * Calls the listener on the main looper with the current data, then after every change below
     * this location, until removeEventListener.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
        return listener;
    }

    /** Stops the listener however it was added at this location (through a query or not). */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    DataSnapshot snapshot() {
        Object node = database.read(path);
        if (node instanceof Map && (orderChild != null || limitFirst >= 0)) {
            List<Map.Entry<String, Object>> children = new ArrayList<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(Map.entry(e.getKey().toString(), e.getValue()));
            }
            if (orderChild != null) {
                children.sort((a, b) -> {
                    int c = ValueMapper.compareValues(childValue(a.getValue()), childValue(b.getValue()));
                    return c != 0 ? c : a.getKey().compareTo(b.getKey());
                });
            }
            Map<String, Object> selected = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : children) {
                if (limitFirst >= 0 && selected.size() >= limitFirst) break;
                selected.put(e.getKey(), e.getValue());
            }
            node = selected.isEmpty() ? null : selected;
        }
        return new DataSnapshot(key(), node);
    }

    private Object childValue(Object node) {
        Object value = node;
        for (String segment : orderChild.split("/")) {
            if (segment.isEmpty()) continue;
            value = value instanceof Map ? ((Map<?, ?>) value).get(segment) : null;
        }
        return value;
    }

    String key() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }
}
