package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's SnapshotMetadata. Writes go straight into the in-process store, so no
 * snapshot ever holds writes still waiting for the server.
 */
public final class SnapshotMetadata {
    static final SnapshotMetadata NONE_PENDING = new SnapshotMetadata();

    private SnapshotMetadata() {
    }

    public boolean hasPendingWrites() {
        return false;
    }
}
