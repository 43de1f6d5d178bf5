package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.ValueMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Cloud Firestore's FirebaseFirestore: one in-process document store, shared by every
 * getInstance(), that plays the server. Documents are kept per collection path as maps of stored
 * values; every write wakes the snapshot listeners, which run on the main looper.
 */
public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    /** Collection path ("chat/a_With_b/usChat") to its documents by id, in order of creation. */
    private final Map<String, LinkedHashMap<String, Map<String, Object>>> collections = new HashMap<>();
    private final List<Runnable> watchers = new CopyOnWriteArrayList<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /** A collection by its path; slashes name collections under documents. */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, ValueMapper.normalizePath(collectionPath));
    }

    synchronized Map<String, Object> read(String collectionPath, String id) {
        Map<String, Map<String, Object>> documents = collections.get(collectionPath);
        return documents == null ? null : documents.get(id);
    }

    /** Every document of a collection, in order of creation. */
    synchronized List<DocumentSnapshot> readAll(String collectionPath) {
        List<DocumentSnapshot> out = new ArrayList<>();
        Map<String, Map<String, Object>> documents = collections.get(collectionPath);
        if (documents != null) {
            for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
                out.add(new DocumentSnapshot(e.getKey(), e.getValue()));
            }
        }
        return out;
    }

    /**
     * Replaces a document's fields with a new map (never changed afterwards, so snapshots may
     * hold it), or deletes the document when {@code data} is null.
     */
    void write(String collectionPath, String id, Map<String, Object> data) {
        synchronized (this) {
            LinkedHashMap<String, Map<String, Object>> documents = collections.get(collectionPath);
            if (data == null) {
                if (documents != null) documents.remove(id);
            } else {
                if (documents == null) {
                    documents = new LinkedHashMap<>();
                    collections.put(collectionPath, documents);
                }
                documents.put(id, data);
            }
        }
        for (Runnable watcher : watchers) postToMain(watcher);
    }

    void addWatcher(Runnable watcher) {
        watchers.add(watcher);
    }

    void removeWatcher(Runnable watcher) {
        watchers.remove(watcher);
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** A task already holding its result; its listeners still run later, on the main thread. */
    static <T> Task<T> succeeded(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    static <T> Task<T> failed(Exception e) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(e);
        return source.getTask();
    }
}
