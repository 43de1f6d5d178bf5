package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.ValueMapper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Firebase Realtime Database's FirebaseDatabase: one in-process JSON-like tree,
 * shared by every getInstance(). Inner nodes are maps ordered by key; leaves are Strings, Longs,
 * Doubles and Booleans. Value listeners run on the main looper, first with the current data and
 * then after every change below their location.
 */
public class FirebaseDatabase {
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final int[] lastPushSuffix = new int[12];
    private long lastPushTime = -1;
    private boolean used;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** Accepted only before the first getReference(), like the real client. */
    public synchronized void setPersistenceEnabled(boolean isEnabled) {
        if (used) {
            throw new IllegalStateException(
                    "setPersistenceEnabled() must be called before the database is first used");
        }
    }

    public synchronized DatabaseReference getReference(String path) {
        used = true;
        return new DatabaseReference(this, ValueMapper.normalizePath(path));
    }

    private static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** A copy of the node at {@code path}: maps in key order, or a leaf, or null. */
    synchronized Object read(String path) {
        Object node = root;
        for (String segment : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return copy(node);
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            out.put(e.getKey().toString(), copy(e.getValue()));
        }
        return out;
    }

    /** Replaces the node at {@code path}; null or an empty map removes it. */
    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        Object stored = toTree(ValueMapper.toStored(value, null));
        synchronized (this) {
            String[] segments = segments(path);
            if (segments.length == 0) {
                root.clear();
                if (stored instanceof Map) root.putAll((Map<String, Object>) stored);
            } else {
                List<TreeMap<String, Object>> parents = new ArrayList<>();
                TreeMap<String, Object> node = root;
                for (int i = 0; i < segments.length - 1; i++) {
                    parents.add(node);
                    Object child = node.get(segments[i]);
                    if (!(child instanceof TreeMap)) {
                        child = new TreeMap<String, Object>();
                        node.put(segments[i], child);
                    }
                    node = (TreeMap<String, Object>) child;
                }
                parents.add(node);
                String last = segments[segments.length - 1];
                if (stored == null) node.remove(last);
                else node.put(last, stored);
                // Nodes left without children are removed, as the database keeps no empty nodes.
                for (int i = parents.size() - 1; i > 0; i--) {
                    if (parents.get(i).isEmpty()) parents.get(i - 1).remove(segments[i - 1]);
                }
            }
        }
        for (Registration registration : registrations) {
            new Handler(Looper.getMainLooper()).post(registration::check);
        }
    }

    /** Stored form as tree nodes: maps ordered by key, lists keyed by index, no empty nodes. */
    private static Object toTree(Object stored) {
        Map<String, Object> children = null;
        if (stored instanceof Map) {
            children = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) stored).entrySet()) {
                Object child = toTree(e.getValue());
                if (child != null) children.put(e.getKey().toString(), child);
            }
        } else if (stored instanceof List) {
            children = new TreeMap<>();
            List<?> list = (List<?>) stored;
            for (int i = 0; i < list.size(); i++) {
                Object child = toTree(list.get(i));
                if (child != null) children.put(String.valueOf(i), child);
            }
        } else {
            return stored;
        }
        return children.isEmpty() ? null : children;
    }

    /** A fresh child key: the time in milliseconds, then random characters, so keys sort by time. */
    synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = lastPushSuffix.length - 1;
            while (i >= 0 && lastPushSuffix[i] == PUSH_CHARS.length() - 1) lastPushSuffix[i--] = 0;
            if (i >= 0) lastPushSuffix[i]++;
        } else {
            for (int i = 0; i < lastPushSuffix.length; i++) {
                lastPushSuffix[i] = random.nextInt(PUSH_CHARS.length());
            }
        }
        lastPushTime = now;
        char[] key = new char[8 + lastPushSuffix.length];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % PUSH_CHARS.length()));
            time /= PUSH_CHARS.length();
        }
        for (int i = 0; i < lastPushSuffix.length; i++) key[8 + i] = PUSH_CHARS.charAt(lastPushSuffix[i]);
        return new String(key);
    }

    void addListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        registrations.add(registration);
        new Handler(Looper.getMainLooper()).post(registration::check);
    }

    /** Removes the listener from every query at {@code path} it was added through. */
    void removeListener(String path, ValueEventListener listener) {
        for (Registration registration : registrations) {
            if (registration.query.path.equals(path) && registration.listener == listener) {
                registration.removed = true;
                registrations.remove(registration);
            }
        }
    }

    private final class Registration {
        final Query query;
        final ValueEventListener listener;
        boolean removed;
        boolean delivered;
        Object lastData;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        /** Delivers the query's data when it is the first call or the location's data changed. */
        void check() {
            if (removed) return;
            Object data = read(query.path);
            if (delivered && Objects.equals(data, lastData)) return;
            delivered = true;
            lastData = data;
            listener.onDataChange(query.snapshot());
        }
    }
}
