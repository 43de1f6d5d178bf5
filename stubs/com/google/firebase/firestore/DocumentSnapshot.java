package com.google.firebase.firestore;

import com.google.firebase.ValueMapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firestore's DocumentSnapshot: one document's id and fields as they were when it
 * was read; the fields are null when the document does not exist.
 */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** A copy of the fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : new LinkedHashMap<>(data);
    }

    public Object get(String field) {
        return data == null ? null : data.get(field);
    }

    /** The fields put into a new object of {@code valueType}, or null when missing. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : ValueMapper.toObject(data, valueType);
    }

    public SnapshotMetadata getMetadata() {
        return SnapshotMetadata.NONE_PENDING;
    }
}
