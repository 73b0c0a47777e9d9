package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for Realm's storage engine: the in-memory store behind one RealmConfiguration
 * (directory + name), shared by every Realm instance of the process that opens it.
 *
 * It keeps one table per model class, in insertion order, of plain model objects (the "stored" or
 * managed objects). Storing copies an object deeply: a new object of the same class made with its
 * no-argument constructor gets every stored field; a linked model object is stored in its own
 * class's table and a RealmList is copied element by element. Static, transient, final, @Ignore
 * and @LinkingObjects fields are not stored, so they keep what the constructor gives them. A
 * class with a @PrimaryKey field holds one object per key value. Detaching (copyFromRealm) makes
 * the same kind of deep copy the other way, so later changes on either side stay apart.
 *
 * Changes happen only inside a write transaction (one at a time, a lock held by the writing
 * thread). Each change records how to undo it, and cancelling the transaction undoes them in
 * reverse order. Changes an app makes directly on stored objects (setters) are kept, but are not
 * undone by a cancel. Readers on other threads see changes as soon as they are made.
 */
final class InMemoryStore {

    /** Per-class description of the stored fields, found by reflection once per class. */
    static final class ModelInfo {
        final Class<?> type;
        final List<Field> fields = new ArrayList<>();
        final Map<String, Field> byName = new HashMap<>();
        Field primaryKey;

        ModelInfo(Class<?> type) {
            this.type = type;
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class;
                 c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || Modifier.isFinal(mod)
                            || f.isAnnotationPresent(Ignore.class)
                            || f.isAnnotationPresent(LinkingObjects.class) || f.isSynthetic()
                            || byName.containsKey(f.getName())) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    byName.put(f.getName(), f);
                    if (f.isAnnotationPresent(PrimaryKey.class)) {
                        primaryKey = f;
                    }
                }
            }
        }

        Field field(String name) {
            Field f = byName.get(name);
            if (f == null) {
                throw new IllegalArgumentException("Field '" + name + "' does not exist in class "
                        + type.getSimpleName() + ".");
            }
            return f;
        }

        Object newInstance() {
            try {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                return constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Class " + type.getName()
                        + " needs a constructor without arguments to be stored.", e);
            }
        }
    }

    private static final Map<Class<?>, ModelInfo> INFOS = new ConcurrentHashMap<>();

    static ModelInfo info(Class<?> type) {
        return INFOS.computeIfAbsent(type, ModelInfo::new);
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The fields a query names, "a" or a link path "a.b.c"; each segment before the last must be
     * a model object or a RealmList of them.
     */
    static Field[] path(Class<?> type, String fieldName) {
        String[] names = fieldName.split("\\.");
        Field[] fields = new Field[names.length];
        Class<?> current = type;
        for (int i = 0; i < names.length; i++) {
            fields[i] = info(current).field(names[i]);
            if (i < names.length - 1) {
                current = linkedClass(fields[i]);
            }
        }
        return fields;
    }

    private static Class<?> linkedClass(Field field) {
        if (RealmModel.class.isAssignableFrom(field.getType())) {
            return field.getType();
        }
        if (List.class.isAssignableFrom(field.getType())) {
            Type generic = field.getGenericType();
            if (generic instanceof ParameterizedType) {
                Type element = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (element instanceof Class && RealmModel.class.isAssignableFrom((Class<?>) element)) {
                    return (Class<?>) element;
                }
            }
        }
        throw new IllegalArgumentException("Field '" + field.getName() + "' is not a link.");
    }

    static boolean isIntegral(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    static boolean isFloating(Class<?> type) {
        return type == double.class || type == Double.class || type == float.class || type == Float.class;
    }

    /** The values a path reaches from an object; a RealmList on the way gives one per element. */
    static void collect(Object object, Field[] path, int index, List<Object> out) {
        if (object == null) {
            return;
        }
        Object value = read(path[index], object);
        if (index == path.length - 1) {
            out.add(value);
        } else if (value instanceof List) {
            for (Object element : (List<?>) value) {
                collect(element, path, index + 1, out);
            }
        } else {
            collect(value, path, index + 1, out);
        }
    }

    /** The objects of one class, in insertion order, indexed by primary key when there is one. */
    private final class Table {
        final ModelInfo info;
        final List<Object> rows = new ArrayList<>();
        final Map<Object, Object> byKey = new HashMap<>();

        Table(ModelInfo info) {
            this.info = info;
        }

        void add(Object object) {
            rows.add(object);
            if (info.primaryKey != null) {
                byKey.put(read(info.primaryKey, object), object);
            }
            managed.add(object);
        }

        void remove(Object object) {
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.get(i) == object) {
                    rows.remove(i);
                    break;
                }
            }
            if (info.primaryKey != null) {
                byKey.remove(read(info.primaryKey, object), object);
            }
            managed.remove(object);
        }

        void removeAll(Set<Object> victims) {
            final List<Object> before = new ArrayList<>(rows);
            rows.clear();
            for (Object row : before) {
                if (victims.contains(row)) {
                    if (info.primaryKey != null) {
                        byKey.remove(read(info.primaryKey, row), row);
                    }
                    managed.remove(row);
                } else {
                    rows.add(row);
                }
            }
            record(() -> {
                rows.clear();
                for (Object row : before) {
                    rows.add(row);
                    if (victims.contains(row)) {
                        if (info.primaryKey != null) {
                            byKey.put(read(info.primaryKey, row), row);
                        }
                        managed.add(row);
                    }
                }
            });
        }
    }

    final ReentrantLock writeLock = new ReentrantLock();
    long schemaVersion;
    private final Map<Class<?>, Table> tables = new LinkedHashMap<>();
    private final Set<Object> managed = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The undo steps of the open write transaction, or null when there is none. */
    private List<Runnable> undo;

    InMemoryStore(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    private Table table(Class<?> type) {
        Table table = tables.get(type);
        if (table == null) {
            table = new Table(info(type));
            tables.put(type, table);
        }
        return table;
    }

    private void record(Runnable step) {
        undo.add(step);
    }

    private void requireWrite() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a write transaction.");
        }
    }

    void begin() {
        writeLock.lock();
        undo = new ArrayList<>();
    }

    void commit() {
        undo = null;
        writeLock.unlock();
    }

    synchronized void rollback() {
        for (int i = undo.size() - 1; i >= 0; i--) {
            undo.get(i).run();
        }
        undo = null;
        writeLock.unlock();
    }

    synchronized boolean isManaged(Object object) {
        return managed.contains(object);
    }

    /** A snapshot of the stored objects of a class, in insertion order. */
    synchronized List<Object> rows(Class<?> type) {
        Table table = tables.get(type);
        return table == null ? new ArrayList<>() : new ArrayList<>(table.rows);
    }

    /**
     * Stores a deep copy of an unmanaged object and returns the stored object; a stored object is
     * returned as it is. With update, an object whose primary key is already stored overwrites
     * that stored object's fields; without it, that is an error.
     */
    synchronized Object store(Object object, boolean update) {
        requireWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (update && info(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: "
                    + object.getClass().getName());
        }
        return persist(object, update, new IdentityHashMap<>());
    }

    private Object persist(Object source, boolean update, Map<Object, Object> done) {
        if (managed.contains(source)) {
            return source;
        }
        Object copy = done.get(source);
        if (copy != null) {
            return copy;
        }
        final Table table = table(source.getClass());
        Field key = table.info.primaryKey;
        Object existing = null;
        if (key != null) {
            Object keyValue = read(key, source);
            existing = table.byKey.get(keyValue);
            if (existing != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + keyValue
                        + " (" + source.getClass().getSimpleName() + ")");
            }
        }
        final Object target = existing != null ? existing : table.info.newInstance();
        done.put(source, target);
        if (existing != null) {
            final Object[] before = new Object[table.info.fields.size()];
            for (int i = 0; i < before.length; i++) {
                before[i] = read(table.info.fields.get(i), target);
            }
            record(() -> {
                for (int i = 0; i < before.length; i++) {
                    write(table.info.fields.get(i), target, before[i]);
                }
            });
        }
        for (Field field : table.info.fields) {
            write(field, target, persistValue(read(field, source), update, done));
        }
        if (existing == null) {
            table.add(target);
            record(() -> table.remove(target));
        }
        return target;
    }

    private Object persistValue(Object value, boolean update, Map<Object, Object> done) {
        if (value instanceof RealmModel) {
            return persist(value, update, done);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(persistValue(element, update, done));
            }
            return list;
        }
        return plainCopy(value);
    }

    private static Object plainCopy(Object value) {
        if (value instanceof byte[]) {
            return ((byte[]) value).clone();
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    /** Removes stored objects from their tables; objects not stored are passed over. */
    synchronized void delete(Collection<?> objects) {
        requireWrite();
        Map<Class<?>, Set<Object>> byClass = new HashMap<>();
        for (Object object : objects) {
            if (object != null && managed.contains(object)) {
                Set<Object> victims = byClass.get(object.getClass());
                if (victims == null) {
                    victims = Collections.newSetFromMap(new IdentityHashMap<>());
                    byClass.put(object.getClass(), victims);
                }
                victims.add(object);
            }
        }
        for (Map.Entry<Class<?>, Set<Object>> entry : byClass.entrySet()) {
            tables.get(entry.getKey()).removeAll(entry.getValue());
        }
    }

    synchronized void deleteAll() {
        requireWrite();
        for (Table table : tables.values()) {
            Set<Object> victims = Collections.newSetFromMap(new IdentityHashMap<>());
            victims.addAll(table.rows);
            table.removeAll(victims);
        }
    }

    /** A deep, unmanaged copy of a stored object. */
    synchronized Object detach(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        if (!managed.contains(object)) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
        return detachObject(object, new IdentityHashMap<>());
    }

    private Object detachObject(Object source, Map<Object, Object> done) {
        Object copy = done.get(source);
        if (copy != null) {
            return copy;
        }
        ModelInfo info = info(source.getClass());
        copy = info.newInstance();
        done.put(source, copy);
        for (Field field : info.fields) {
            write(field, copy, detachValue(read(field, source), done));
        }
        return copy;
    }

    private Object detachValue(Object value, Map<Object, Object> done) {
        if (value instanceof RealmModel) {
            return detachObject(value, done);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(detachValue(element, done));
            }
            return list;
        }
        return plainCopy(value);
    }
}
