/*
 * Maps plain objects to rows of one SQLite file by reflection. Each class's fields become the
 * columns of a table that TableManager describes, and its create statement runs the first time the
 * class is used on an open connection. Writes build INSERT or INSERT OR REPLACE statements with
 * one bound parameter per field. Deletes compile a statement from a WhereBuilder, and queries run
 * QueryBuilder SQL and rebuild the objects field by field. toSql and read convert values in each
 * direction. Every database call runs under this instance's lock.
 */
package com.ixderio.common.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.ixderio.common.orm.db.DataBaseConfig;
import com.ixderio.common.orm.db.TableManager;
import com.ixderio.common.orm.db.TableManager.EntityTable;
import com.ixderio.common.orm.db.assit.QueryBuilder;
import com.ixderio.common.orm.db.assit.WhereBuilder;
import com.ixderio.common.orm.log.OrmLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteStatement;

/**
 * 对象关系映射：stores annotated model objects in SQLite (the SQLiteX database of
 * org.sqlite.database) and reads them back. Each class has its own table, created on first use
 * from its fields (see TableManager). Values always go in as bound parameters.
 * <p>
 * No model maps relations between tables, so a cascade instance and a single instance work alike.
 */
public class LiteOrm {

    private static final String TAG = "LiteOrm";

    /**
     * config supplies the context, the database name or path, the version, the upgrade listener
     * and the debug flag.
     */
    private final DataBaseConfig config;
    /**
     * Holds the names of tables whose create statement has run on the current connection. It is
     * cleared whenever the database is opened or deleted, so the tables get created again in a new
     * file.
     */
    private final Set<String> createdTables = new HashSet<>();
    private SQLiteDatabase database;

    protected LiteOrm(DataBaseConfig config) {
        this.config = config;
        // OrmLog.isPrint is static, so one debug instance turns logging on for all instances, and
        // a later non-debug instance does not turn it off.
        if (config.debugged) {
            OrmLog.isPrint = true;
        }
    }

    /**
     * Builds a config from only the context and the name, so the version, listener and debug flag
     * are whatever DataBaseConfig gives by default.
     */
    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(new DataBaseConfig(context, dbName));
    }

    public static LiteOrm newCascadeInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    // ------------------------------------------------------------------ database

    private String databasePath() {
        // A name that starts with the separator is an absolute path and is used as is. Any other
        // name goes under the app's database folder; for example, "tasks.db" becomes
        // .../databases/tasks.db.
        if (config.dbName.startsWith(File.separator)) {
            return config.dbName;
        }
        return config.context.getDatabasePath(config.dbName).getPath();
    }

    /**
     * The open database; it is opened (and made, with its directory) on first use and again after
     * deleteDatabase.
     */
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (database == null) {
            File file = new File(databasePath());
            File dir = file.getParentFile();
            // openOrCreateDatabase needs the parent folder to exist. The mkdirs result is not
            // checked, so a folder that cannot be made shows up as an error from the open call.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            database = SQLiteDatabase.openOrCreateDatabase(file.getPath(), null);
            // A new connection may point at a new file, so no table is assumed to exist yet.
            createdTables.clear();
            // The version check runs before any table is created, so an upgrade listener sees the
            // old schema.
            checkVersion(database);
        }
        return database;
    }

    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    private void checkVersion(SQLiteDatabase db) {
        // user_version reads 0 in a file that was never stamped, such as one just created.
        int oldVersion = (int) queryLong(db, "PRAGMA user_version", null);
        if (oldVersion == config.dbVersion) {
            return;
        }
        // The listener runs only when moving up from a stamped version. A new file (0) or a
        // downgrade skips it, yet both are still stamped below. For example, stored 2 with
        // configured 3 calls onUpdate(db, 2, 3) and then sets 3; stored 0 makes no call and then
        // sets 3.
        if (oldVersion > 0 && oldVersion < config.dbVersion && config.onUpdateListener != null) {
            config.onUpdateListener.onUpdate(db, oldVersion, config.dbVersion);
        }
        db.execSQL("PRAGMA user_version = " + config.dbVersion);
    }

    /**
     * Closes the database and deletes its files; the next call opens a new, empty one.
     */
    public synchronized void deleteDatabase() {
        String path = databasePath();
        if (database != null) {
            database.close();
            database = null;
        }
        // Removes the main file together with the journal, WAL and shared-memory side files, so
        // the next open starts from an empty database; each delete result is ignored.
        for (String suffix : new String[]{"", "-journal", "-wal", "-shm"}) {
            new File(path + suffix).delete();
        }
        createdTables.clear();
    }

    /**
     * Looks up the class's table and runs its create statement once per connection. Every write,
     * delete and query calls this first, so the table exists before its own SQL runs.
     */
    private synchronized EntityTable table(Class<?> clazz) {
        EntityTable table = TableManager.getTable(clazz);
        SQLiteDatabase db = getWritableDatabase();
        if (!createdTables.contains(table.name)) {
            exec(db, table.createTableSql(), null);
            createdTables.add(table.name);
        }
        return table;
    }

    /**
     * Logs each statement before running it; null args use the execSQL form that takes no
     * arguments.
     */
    private void exec(SQLiteDatabase db, String sql, Object[] args) {
        OrmLog.d(TAG, sql);
        if (args == null) {
            db.execSQL(sql);
        } else {
            db.execSQL(sql, args);
        }
    }

    /**
     * Reads the first column of the first row and gives 0 for an empty result. Try-with-resources
     * closes the cursor either way.
     */
    private static long queryLong(SQLiteDatabase db, String sql, Object[] args) {
        try (Cursor cursor = rawQuery(db, sql, args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    // ------------------------------------------------------------------ write

    /**
     * Inserts the object. A row whose key is already stored is not inserted: that gives -1, as
     * does any other constraint failure; otherwise the row count 1. An auto-increment key left 0
     * or null is assigned and written back to the object.
     */
    public long insert(Object entity) {
        return write(entity, "INSERT");
    }

    public <T> int insert(Collection<T> entities) {
        return writeAll(entities, "INSERT");
    }

    /**
     * Inserts the object, or replaces the stored row with the same key.
     */
    public long save(Object entity) {
        return write(entity, "INSERT OR REPLACE");
    }

    public <T> int save(Collection<T> entities) {
        return writeAll(entities, "INSERT OR REPLACE");
    }

    /**
     * Runs all the writes inside one transaction: any RuntimeException rolls back every row and is
     * rethrown. Only writes that return a positive value are counted, so under INSERT a duplicate
     * key (-1) is skipped without stopping the rest. For example, 3 objects with one key already
     * stored give 2. Null or empty input gives 0 and opens nothing.
     */
    private synchronized <T> int writeAll(Collection<T> entities, String verb) {
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The first element's table is created here, before BEGIN, so its create statement runs
        // outside the transaction.
        table(entities.iterator().next().getClass());
        int count = 0;
        db.execSQL("BEGIN");
        try {
            for (T entity : entities) {
                if (write(entity, verb) > 0) {
                    count++;
                }
            }
            db.execSQL("COMMIT");
        } catch (RuntimeException e) {
            db.execSQL("ROLLBACK");
            throw e;
        }
        return count;
    }

    /**
     * Builds a column list and one ? per field, and binds each value through toSql. When an
     * auto-increment key is null or 0, its column is left out so SQLite picks the key. For
     * example, fields id (unset), lat and lng give INSERT INTO t ("lat","lng") VALUES (?,?).
     */
    private synchronized long write(Object entity, String verb) {
        EntityTable table = table(entity.getClass());
        SQLiteDatabase db = getWritableDatabase();
        boolean assignKey = table.isAutoIncrement() && isUnset(get(table.key, entity));
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (Field f : table.fields) {
            if (assignKey && f == table.key) {
                continue;
            }
            // Column names are double-quoted, so a field named like an SQL keyword still works.
            columns.append(columns.length() == 0 ? "" : ",").append('"').append(f.getName()).append('"');
            marks.append(marks.length() == 0 ? "?" : ",?");
            values.add(toSql(get(f, entity)));
        }
        String sql = verb + " INTO " + table.name + " (" + columns + ") VALUES (" + marks + ")";
        try {
            exec(db, sql, values.toArray());
        } catch (SQLException e) {
            // Only plain INSERT turns an SQL error into -1; under INSERT OR REPLACE the error
            // propagates to the caller.
            if (!"INSERT".equals(verb)) {
                throw e;
            }
            OrmLog.e(TAG, "insert failed: " + e.getMessage());
            return -1;
        }
        // The new key is read back after the insert and stored in the field, so the caller's
        // object carries its id.
        if (assignKey) {
            // Rows of an AUTOINCREMENT table get ever larger keys, so the largest is the new one.
            long id = queryLong(db, "SELECT max(\"" + table.key.getName() + "\") FROM " + table.name, null);
            set(table.key, entity, id);
        }
        // Returns 1 whether the statement inserted a new row or replaced an existing one.
        return 1;
    }

    /**
     * A key counts as unset only when it is null or a number equal to 0; any other type, such as a
     * String, always counts as set.
     */
    private static boolean isUnset(Object key) {
        return key == null || (key instanceof Number && ((Number) key).longValue() == 0);
    }

    // ------------------------------------------------------------------ delete

    /**
     * Deletes the stored row with the object's key; for a class without a key, the rows equal to
     * the object in every column.
     *
     * @return the number of rows deleted
     */
    public synchronized int delete(Object entity) {
        EntityTable table = table(entity.getClass());
        WhereBuilder where = new WhereBuilder(entity.getClass());
        // With a key, only that column is matched. Without one, IS also matches NULL columns to
        // null fields, which = would not do.
        if (table.key != null) {
            where.and("\"" + table.key.getName() + "\"=?", toSql(get(table.key, entity)));
        } else {
            for (Field f : table.fields) {
                where.and("\"" + f.getName() + "\" IS ?", toSql(get(f, entity)));
            }
        }
        return delete(where);
    }

    /**
     * Deletes the rows that match the conditions (every row when there are none).
     *
     * @return the number of rows deleted
     */
    public synchronized int delete(WhereBuilder where) {
        EntityTable table = table(where.getTableClass());
        SQLiteDatabase db = getWritableDatabase();
        // An empty builder gives no WHERE clause, which is how deleteAll removes every row.
        String clause = where.isEmpty() ? "" : " WHERE " + where.getWhere();
        Object[] args = where.getArgs();
        return executeUpdateDelete(db, "DELETE FROM " + table.name + clause, args);
    }

    /**
     * Compiles the statement and binds each argument by its converted type, so the changed-row
     * count comes from executeUpdateDelete. Argument i binds to parameter i + 1, because SQLite
     * numbers parameters from 1. Floats and doubles bind as REAL, other numbers as INTEGER through
     * longValue, byte arrays as BLOB and everything else as text.
     */
    private static int executeUpdateDelete(SQLiteDatabase db, String sql, Object[] args) {
        OrmLog.d(TAG, sql);
        SQLiteStatement statement = db.compileStatement(sql);
        try {
            for (int i = 0; args != null && i < args.length; i++) {
                Object value = toSql(args[i]);
                if (value == null) {
                    statement.bindNull(i + 1);
                } else if (value instanceof byte[]) {
                    statement.bindBlob(i + 1, (byte[]) value);
                } else if (value instanceof Double || value instanceof Float) {
                    statement.bindDouble(i + 1, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    statement.bindLong(i + 1, ((Number) value).longValue());
                } else {
                    statement.bindString(i + 1, value.toString());
                }
            }
            return statement.executeUpdateDelete();
        } finally {
            // Closing in finally keeps a failing bind or execute from leaving the statement open.
            statement.close();
        }
    }

    public int deleteAll(Class<?> clazz) {
        return delete(new WhereBuilder(clazz));
    }

    // ------------------------------------------------------------------ query

    public <T> ArrayList<T> query(Class<T> clazz) {
        return query(new QueryBuilder<>(clazz));
    }

    /**
     * The matching rows as new objects; only the selected columns are read into their fields.
     */
    public synchronized <T> ArrayList<T> query(QueryBuilder<T> builder) {
        // Each row becomes a fresh object from newInstance. A column that was not selected, or is
        // NULL, leaves the field as the constructor set it, for example a field initialiser's
        // UUID.
        EntityTable table = table(builder.getQueryClass());
        ArrayList<T> list = new ArrayList<>();
        String sql = builder.createSql();
        OrmLog.d(TAG, sql);
        try (Cursor cursor = rawQuery(getReadableDatabase(), sql, builder.getArgs())) {
            while (cursor.moveToNext()) {
                T entity = newInstance(builder.getQueryClass());
                for (Field f : table.fields) {
                    int index = cursor.getColumnIndex(f.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        f.set(entity, read(cursor, index, f.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException | IOException e) {
            // Reflection and deserialisation failures become an unchecked IllegalStateException
            // that names the table.
            throw new IllegalStateException("cannot read " + table.name, e);
        }
        return list;
    }

    /**
     * The number of rows the query gives.
     */
    public synchronized long queryCount(QueryBuilder<?> builder) {
        // The query is wrapped as a subquery, so the count is the number of rows it returns, even
        // with grouping or a limit inside it.
        table(builder.getQueryClass());
        return queryLong(getReadableDatabase(), "SELECT COUNT(*) FROM (" + builder.createSql() + ")", builder.getArgs());
    }

    // ------------------------------------------------------------------ values

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only int and long key fields, boxed or not, receive the id; a key of any other type keeps
     * its value. An int field takes the low 32 bits.
     */
    private static void set(Field f, Object entity, long value) {
        try {
            Class<?> type = f.getType();
            if (type == int.class || type == Integer.class) {
                f.set(entity, (int) value);
            } else if (type == long.class || type == Long.class) {
                f.set(entity, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A field value as SQLite stores it (see TableManager.columnType).
     */
    private static Object toSql(Object value) {
        // Null, strings, numbers and byte arrays pass through unchanged. For example, true becomes
        // 1, a Date becomes its epoch milliseconds, and 'a' becomes the text "a".
        if (value == null || value instanceof String || value instanceof Number || value instanceof byte[]) {
            return value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Character) {
            return value.toString();
        }
        // Any other object is Java-serialised into a BLOB. A value that is not Serializable makes
        // writeObject throw, and that is reported as an IllegalArgumentException.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot store " + value.getClass().getName(), e);
        }
        return bytes.toByteArray();
    }

    /** The query with its null values written as NULL, which the platform cannot bind. */
    private static Cursor rawQuery(SQLiteDatabase db, String sql, Object[] args) {
        // Writes each ? whose argument converts to null as the literal NULL and binds the rest in
        // order, since a null cannot be bound here. For example, "a=? AND b IS ?" with (5, null)
        // runs "a=? AND b IS NULL" with ["5"]. The scan counts every ? character, so the SQL must
        // contain no ? other than placeholders.
        if (args == null) {
            return db.rawQuery(sql, null);
        }
        StringBuilder text = new StringBuilder();
        List<Object> bound = new ArrayList<>();
        int next = 0;
        for (char c : sql.toCharArray()) {
            if (c == '?' && next < args.length) {
                Object value = args[next++];
                if (toSql(value) == null) {
                    text.append("NULL");
                    continue;
                }
                bound.add(value);
            }
            text.append(c);
        }
        return db.rawQuery(text.toString(), toStrings(bound.toArray()));
    }

    /**
     * Every value is passed as text after toSql, so true goes as "1" and SQLite applies the
     * column's affinity. An empty array gives null, which means no arguments.
     */
    private static String[] toStrings(Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object value = toSql(args[i]);
            strings[i] = value == null ? null : String.valueOf(value);
        }
        return strings;
    }

    /**
     * Each known field type is read with the matching cursor getter. Any other type is read as a
     * serialised BLOB, which reverses toSql.
     */
    private static Object read(Cursor cursor, int index, Class<?> type) throws IOException, ClassNotFoundException {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            // An empty string reads back as the char 0.
            return s.isEmpty() ? '\0' : s.charAt(0);
        } else if (Date.class.isAssignableFrom(type)) {
            return new Date(cursor.getLong(index));
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(index)))) {
            return in.readObject();
        }
    }

    /**
     * Uses the no-argument constructor when the class has one, else its first constructor with
     * zero, false or null for every argument; the stored fields are set afterwards.
     */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> clazz) throws ReflectiveOperationException {
        // getDeclaredConstructors returns constructors in no fixed order, so a class with only
        // argument constructors may get any one of them.
        Constructor<?>[] constructors = clazz.getDeclaredConstructors();
        Constructor<?> chosen = constructors[0];
        for (Constructor<?> c : constructors) {
            if (c.getParameterTypes().length == 0) {
                chosen = c;
                break;
            }
        }
        Class<?>[] types = chosen.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = defaultValue(types[i]);
        }
        // setAccessible lets a private constructor be used as well.
        chosen.setAccessible(true);
        return (T) chosen.newInstance(args);
    }

    /**
     * Gives each primitive parameter its zero, so the reflective call can unbox it, and gives null
     * to every reference type. Every primitive except int is matched above, so only int reaches
     * the final 0.
     */
    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
