package com.google.firebase.firestore;

/** Stand-in for FirebaseFirestoreException: the error of a failed Firestore operation. */
public class FirebaseFirestoreException extends Exception {
    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
