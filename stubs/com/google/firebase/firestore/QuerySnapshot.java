package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Firestore's QuerySnapshot: the documents a query matched, in the query's order. */
public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(documents);
    }
}
