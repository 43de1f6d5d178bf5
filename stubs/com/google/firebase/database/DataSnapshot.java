package com.google.firebase.database;

import com.google.firebase.ValueMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Realtime Database's DataSnapshot: a copy of one location's data as it was when
 * read. An inner node is a Map whose iteration order is the order of its children (by key, or the
 * query's order); a leaf is a String, Long, Double or Boolean.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The last segment of the location's path; null at the root. */
    public String getKey() {
        return key;
    }

    /** A Map for an inner node, the plain value for a leaf, null when there is no data. */
    public Object getValue() {
        return value;
    }

    /**
     * The data as {@code valueType}: an object filled from the keys it has a field for (the
     * others are passed over), or a leaf converted between number types.
     */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(ValueMapper.convert(value, valueType));
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(e.getKey().toString(), e.getValue()));
            }
        }
        return children;
    }

    /** The snapshot of a location below this one; its value is null when there is no data. */
    public DataSnapshot child(String path) {
        Object node = value;
        String last = key;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
            last = segment;
        }
        return new DataSnapshot(last, node);
    }
}
