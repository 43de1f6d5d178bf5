package com.google.firebase.firestore;

/** Stand-in for Firestore's Source: where get() reads from; the in-process store is the server. */
public enum Source {
    SERVER
}
