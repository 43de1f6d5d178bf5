package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.ValueMapper;

/**
 * Stand-in for the Realtime Database's DatabaseReference: one location of the in-process tree.
 * Objects are stored as maps of their properties.
 */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null, -1);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, ValueMapper.normalizePath(path + "/" + pathString));
    }

    /** A child location with a fresh, time-ordered unique key. */
    public DatabaseReference push() {
        return child(database.nextPushKey());
    }

    public String getKey() {
        return key();
    }

    public Task<Void> setValue(Object value) {
        database.write(path, value);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<DataSnapshot> get() {
        TaskCompletionSource<DataSnapshot> source = new TaskCompletionSource<>();
        source.setResult(new DataSnapshot(key(), database.read(path)));
        return source.getTask();
    }
}
