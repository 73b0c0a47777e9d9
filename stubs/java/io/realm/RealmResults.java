package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for Realm's RealmResults: the stored objects a query found, as a read-only list (see
 * InMemoryStore). It is a snapshot taken by findAll, not a live view: it changes only through its
 * own deleteAllFromRealm, which also empties it.
 */
public class RealmResults<E> extends AbstractList<E> {

    private final InMemoryStore store;
    private final Class<?> type;
    private final List<E> objects;

    RealmResults(InMemoryStore store, Class<?> type, List<E> objects) {
        this.store = store;
        this.type = type;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Deletes these objects from the store (inside a write transaction). Returns whether there
     * were any.
     */
    public boolean deleteAllFromRealm() {
        store.delete(objects);
        boolean any = !objects.isEmpty();
        objects.clear();
        return any;
    }

    /**
     * A new RealmResults ordered by a field of the objects (stable; null first in ascending
     * order, last in descending). Strings compare by String.compareTo.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        final Field field = directField(fieldName);
        Class<?> type = field.getType();
        if (!type.isPrimitive() && !Comparable.class.isAssignableFrom(type)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' cannot be sorted on.");
        }
        Comparator<E> order = (a, b) -> {
            Object x = InMemoryStore.read(field, a);
            Object y = InMemoryStore.read(field, b);
            if (x == null || y == null) {
                return x == y ? 0 : x == null ? -1 : 1;
            }
            return ((Comparable) x).compareTo(y);
        };
        List<E> sorted = new ArrayList<>(objects);
        sorted.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
        return new RealmResults<>(store, type, sorted);
    }

    /** The largest value of a number field, skipping nulls: a Long or a Double; null if none. */
    public Number max(String fieldName) {
        return extreme(fieldName, 1);
    }

    /** The smallest value of a number field, skipping nulls: a Long or a Double; null if none. */
    public Number min(String fieldName) {
        return extreme(fieldName, -1);
    }

    private Number extreme(String fieldName, int sign) {
        Field field = directField(fieldName);
        boolean floating = InMemoryStore.isFloating(field.getType());
        if (!floating && !InMemoryStore.isIntegral(field.getType())) {
            throw new IllegalArgumentException("Field '" + fieldName + "' is not a number.");
        }
        Number best = null;
        for (E object : objects) {
            Number value = (Number) InMemoryStore.read(field, object);
            if (value == null) {
                continue;
            }
            Number current = floating ? (Number) value.doubleValue() : (Number) value.longValue();
            if (best == null || sign * compare(current, best) > 0) {
                best = current;
            }
        }
        return best;
    }

    private static int compare(Number a, Number b) {
        return a instanceof Double ? Double.compare(a.doubleValue(), b.doubleValue())
                : Long.compare(a.longValue(), b.longValue());
    }

    private Field directField(String fieldName) {
        return InMemoryStore.info(type).field(fieldName);
    }
}
