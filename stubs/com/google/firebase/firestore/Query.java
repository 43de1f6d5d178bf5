/*
 * Keeps documents of one store collection whose filtered fields equal the given values, sorts them
 * by the orderBy fields then by id, and cuts the list to the first or last limit; get and
 * listeners share this pass.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.firebase.ValueMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Firestore's Query: equality filters, orderBy, limit and limitToLast over one
 * collection of the in-process store. Documents are ordered by the orderBy fields (those missing
 * a field first when ascending), then by id; without orderBy, by id.
 */
public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    final FirebaseFirestore firestore;
    final String path;
    private final List<String> filterFields;
    private final List<Object> filterValues;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;
    private final long limit;
    private final boolean fromLast;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), -1, false);
    }

    private Query(FirebaseFirestore firestore, String path, List<String> filterFields,
                  List<Object> filterValues, List<String> orderFields,
                  List<Direction> orderDirections, long limit, boolean fromLast) {
        this.firestore = firestore;
        this.path = path;
        this.filterFields = filterFields;
        this.filterValues = filterValues;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
        this.limit = limit;
        this.fromLast = fromLast;
    }

    private Query with(List<String> filterFields, List<Object> filterValues,
                       List<String> orderFields, List<Direction> orderDirections,
                       long limit, boolean fromLast) {
        return new Query(firestore, path, filterFields, filterValues, orderFields,
                orderDirections, limit, fromLast);
    }

    public Query whereEqualTo(String field, Object value) {
        List<String> fields = new ArrayList<>(filterFields);
        List<Object> values = new ArrayList<>(filterValues);
        fields.add(field);
        values.add(ValueMapper.toStored(value, null));
        return with(fields, values, orderFields, orderDirections, limit, fromLast);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> directions = new ArrayList<>(orderDirections);
        fields.add(field);
        directions.add(direction);
        return with(filterFields, filterValues, fields, directions, limit, fromLast);
    }

    /**
     * Zero gives an empty result and a negative value gives no limit, whereas Firestore rejects a
     * limit that is not positive.
     */
    public Query limit(long limit) {
        return with(filterFields, filterValues, orderFields, orderDirections, limit, false);
    }

    /**
     * No orderBy clause is required here, whereas Firestore throws when a limitToLast query
     * without one is run.
     */
    public Query limitToLast(long limit) {
        return with(filterFields, filterValues, orderFields, orderDirections, limit, true);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.succeeded(new QuerySnapshot(run()));
    }

    /**
     * Calls the listener on the main looper with the current result, then again after every
     * write that changes the result, until the registration is removed.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final boolean[] removed = {false};
        final Object[] lastDelivered = {null};
        final Runnable check = () -> {
            if (removed[0]) return;
            List<DocumentSnapshot> documents = run();
            List<Object> signature = new ArrayList<>();
            for (DocumentSnapshot d : documents) signature.add(Arrays.asList(d.getId(), d.getData()));
            if (signature.equals(lastDelivered[0])) return;
            lastDelivered[0] = signature;
            listener.onEvent(new QuerySnapshot(documents), null);
        };
        firestore.addWatcher(check);
        FirebaseFirestore.postToMain(check);
        return () -> {
            removed[0] = true;
            firestore.removeWatcher(check);
        };
    }

    /** The matching documents, in the query's order. */
    List<DocumentSnapshot> run() {
        List<DocumentSnapshot> matching = new ArrayList<>();
        for (DocumentSnapshot d : firestore.readAll(path)) {
            boolean matches = true;
            for (int i = 0; i < filterFields.size() && matches; i++) {
                Object data = d.get(filterFields.get(i));
                matches = d.getData().containsKey(filterFields.get(i))
                        && ValueMapper.valuesEqual(data, filterValues.get(i));
            }
            if (matches) matching.add(d);
        }
        Direction idDirection = orderDirections.isEmpty()
                ? Direction.ASCENDING : orderDirections.get(orderDirections.size() - 1);
        Comparator<DocumentSnapshot> order = (a, b) -> {
            // A document missing an orderBy field is kept and compared, whereas Firestore's
            // orderBy drops such documents.
            for (int i = 0; i < orderFields.size(); i++) {
                int c = ValueMapper.compareValues(a.get(orderFields.get(i)), b.get(orderFields.get(i)));
                if (c != 0) return orderDirections.get(i) == Direction.DESCENDING ? -c : c;
            }
            int c = a.getId().compareTo(b.getId());
            return idDirection == Direction.DESCENDING ? -c : c;
        };
        matching.sort(order);
        if (limit >= 0 && matching.size() > limit) {
            int n = (int) limit;
            matching = fromLast
                    ? new ArrayList<>(matching.subList(matching.size() - n, matching.size()))
                    : new ArrayList<>(matching.subList(0, n));
        }
        return matching;
    }
}
