/*
 * Reads and writes one document of a shared in-process store, with every task already complete
 * when returned.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ValueMapper;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Firestore's DocumentReference: reads and writes one document of the in-process
 * store. Objects are stored as maps of their properties; FieldValue.serverTimestamp() becomes the
 * write's time.
 */
public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore,
                ValueMapper.normalizePath(this.collectionPath + "/" + id + "/" + collectionPath));
    }

    public Task<Void> set(Object data) {
        firestore.write(collectionPath, id, fields(data));
        return FirebaseFirestore.succeeded(null);
    }

    /** With SetOptions.merge(), the given fields replace or join the document's others. */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> merged = new LinkedHashMap<>();
        synchronized (firestore) {
            Map<String, Object> existing = firestore.read(collectionPath, id);
            if (existing != null) merged.putAll(existing);
            merged.putAll(fields(data));
            firestore.write(collectionPath, id, merged);
        }
        return FirebaseFirestore.succeeded(null);
    }

    /** Changes one field; fails when the document does not exist. */
    public Task<Void> update(String field, Object value) {
        synchronized (firestore) {
            Map<String, Object> existing = firestore.read(collectionPath, id);
            if (existing == null) {
                return FirebaseFirestore.failed(new FirebaseFirestoreException(
                        "NOT_FOUND: No document to update: " + collectionPath + "/" + id));
            }
            Map<String, Object> updated = new LinkedHashMap<>(existing);
            // Here the field name is one literal key, unlike Firestore, where a dotted name
            // updates a nested field.
            updated.put(field, ValueMapper.toStored(value, new Date()));
            firestore.write(collectionPath, id, updated);
        }
        return FirebaseFirestore.succeeded(null);
    }

    public Task<Void> delete() {
        firestore.write(collectionPath, id, null);
        return FirebaseFirestore.succeeded(null);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.succeeded(new DocumentSnapshot(id, firestore.read(collectionPath, id)));
    }

    /**
     * This stub ignores the source and reads the in-process store, unlike Firestore, which honours
     * a cache-only or server-only Source.
     */
    public Task<DocumentSnapshot> get(Source source) {
        return get();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(Object data) {
        Object stored = ValueMapper.toStored(data, new Date());
        if (!(stored instanceof Map)) {
            throw new IllegalArgumentException("A document must be an object or a map, not " + data);
        }
        return (Map<String, Object>) stored;
    }
}
