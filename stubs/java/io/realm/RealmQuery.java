package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Realm's RealmQuery: conditions on the stored objects of one class of the in-memory
 * store (see InMemoryStore), read from the objects' fields by reflection. A field name is the Java
 * field's name, or a link path "a.b" through model objects and RealmLists (a list matches when any
 * of its objects does). Conditions are ANDed. A field the class does not store, or a value of
 * another type than the field's, is an IllegalArgumentException. Strings compare case-sensitively;
 * a null field matches only equalTo(null) and never an order or contains condition.
 */
public class RealmQuery<E> {

    private interface Condition {
        boolean matches(Object value);
    }

    private final InMemoryStore store;
    private final Class<E> type;
    private final List<Field[]> paths = new ArrayList<>();
    private final List<Condition> conditions = new ArrayList<>();
    private final List<Field> distinctFields = new ArrayList<>();

    RealmQuery(InMemoryStore store, Class<E> type) {
        this.store = store;
        this.type = type;
    }

    private static boolean isKind(Class<?> fieldType, String kind) {
        switch (kind) {
            case "a String":
                return fieldType == String.class;
            case "an integer":
                return InMemoryStore.isIntegral(fieldType);
            case "a boolean":
                return fieldType == boolean.class || fieldType == Boolean.class;
            default:
                return InMemoryStore.isIntegral(fieldType) || InMemoryStore.isFloating(fieldType);
        }
    }

    private RealmQuery<E> add(String fieldName, String kind, Condition condition) {
        Field[] path = InMemoryStore.path(type, fieldName);
        if (!isKind(path[path.length - 1].getType(), kind)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not " + kind + ".");
        }
        paths.add(path);
        conditions.add(condition);
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(fieldName, "a String", v -> value == null ? v == null : value.equals(v));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(fieldName, "an integer", v -> value == null ? v == null
                : v != null && ((Number) v).longValue() == value.longValue());
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(fieldName, "a boolean", v -> value == null ? v == null : value.equals(v));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        if (value == null) {
            throw new IllegalArgumentException("contains needs a non-null value.");
        }
        return add(fieldName, "a String", v -> v != null && ((String) v).contains(value));
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return add(fieldName, "a number", v -> v != null && compare((Number) v, value) < 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return add(fieldName, "a number", v -> v != null && compare((Number) v, value) > 0);
    }

    /** Both ends are included. */
    public RealmQuery<E> between(String fieldName, long from, long to) {
        return add(fieldName, "a number",
                v -> v != null && compare((Number) v, from) >= 0 && compare((Number) v, to) <= 0);
    }

    private static int compare(Number number, long bound) {
        if (number instanceof Double || number instanceof Float) {
            return Double.compare(number.doubleValue(), bound);
        }
        return Long.compare(number.longValue(), bound);
    }

    /**
     * Keeps the first matching object for each value of the field; called again, it does the same
     * on what is left for the next field.
     */
    public RealmQuery<E> distinctValues(String fieldName) {
        Field[] path = InMemoryStore.path(type, fieldName);
        if (path.length > 1) {
            throw new IllegalArgumentException("distinctValues takes no link path: " + fieldName);
        }
        distinctFields.add(path[0]);
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (Object row : store.rows(type)) {
            if (matches(row)) {
                found.add((E) row);
            }
        }
        for (Field field : distinctFields) {
            Set<Object> seen = new HashSet<>();
            List<E> kept = new ArrayList<>();
            for (E row : found) {
                if (seen.add(InMemoryStore.read(field, row))) {
                    kept.add(row);
                }
            }
            found = kept;
        }
        return new RealmResults<>(store, type, found);
    }

    /** The first matching object in the order they were stored, or null. */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    private boolean matches(Object row) {
        List<Object> values = new ArrayList<>();
        for (int i = 0; i < conditions.size(); i++) {
            values.clear();
            InMemoryStore.collect(row, paths.get(i), 0, values);
            boolean any = false;
            for (Object value : values) {
                if (conditions.get(i).matches(value)) {
                    any = true;
                    break;
                }
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }
}
