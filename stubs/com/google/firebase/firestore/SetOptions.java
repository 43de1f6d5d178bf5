package com.google.firebase.firestore;

/** Stand-in for Firestore's SetOptions: merge() makes set() keep the fields it does not name. */
public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    public static SetOptions merge() {
        return MERGE;
    }
}
