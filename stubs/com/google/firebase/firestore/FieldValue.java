package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's FieldValue: serverTimestamp() is a marker that a write replaces with
 * the write's time, stored as a java.util.Date.
 */
public final class FieldValue {
    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
