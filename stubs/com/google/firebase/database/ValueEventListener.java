package com.google.firebase.database;

/** Stand-in for the Realtime Database's ValueEventListener: gets the data at a location. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
