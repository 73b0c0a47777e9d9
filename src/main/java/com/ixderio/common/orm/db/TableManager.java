package com.ixderio.common.orm.db;

import com.ixderio.common.orm.db.annotation.Ignore;
import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.annotation.Table;
import com.ixderio.common.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 实体类与表的对应：one table per class, one column per stored field (named like the field), the
 * class's own fields and those it inherits. Static, transient and @Ignore fields are not stored.
 * The key is the @PrimaryKey field, else a field named "id" or "_id" (assigned by the caller);
 * a class with neither has no key.
 */
public final class TableManager {

    private static final Map<Class<?>, EntityTable> TABLES = new ConcurrentHashMap<>();

    private TableManager() {
    }

    /**
     * The @Table name, else the full class name with "." replaced by "_".
     */
    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.value() : clazz.getName().replace('.', '_');
    }

    public static EntityTable getTable(Class<?> clazz) {
        EntityTable table = TABLES.get(clazz);
        if (table == null) {
            table = new EntityTable(clazz);
            TABLES.put(clazz, table);
        }
        return table;
    }

    /**
     * The SQLite column type a field is stored as: INTEGER for whole numbers, booleans (1/0) and
     * dates (epoch ms), REAL for float/double, TEXT for strings and chars, BLOB for byte[] and for
     * any other value, which is stored Java-serialized.
     */
    static String columnType(Class<?> type) {
        if (type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || Date.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        return "BLOB";
    }

    public static final class EntityTable {
        public final Class<?> entityClass;
        public final String name;
        /** every stored field, the key included */
        public final List<Field> fields = new ArrayList<>();
        public final Field key;
        public final AssignType keyAssign;

        EntityTable(Class<?> clazz) {
            entityClass = clazz;
            name = getTableName(clazz);
            Field annotated = null;
            Field named = null;
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    fields.add(f);
                    if (annotated == null && f.isAnnotationPresent(PrimaryKey.class)) {
                        annotated = f;
                    }
                    if (named == null && ("id".equals(f.getName()) || "_id".equals(f.getName()))) {
                        named = f;
                    }
                }
            }
            key = annotated != null ? annotated : named;
            keyAssign = annotated != null ? annotated.getAnnotation(PrimaryKey.class).value() : AssignType.BY_MYSELF;
        }

        public boolean isAutoIncrement() {
            return key != null && keyAssign == AssignType.AUTO_INCREMENT;
        }

        public String createTableSql() {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                sql.append(i == 0 ? "" : ", ").append('"').append(f.getName()).append('"');
                if (f == key && isAutoIncrement()) {
                    sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                } else {
                    sql.append(' ').append(columnType(f.getType()));
                    if (f == key) {
                        sql.append(" PRIMARY KEY");
                    }
                }
            }
            return sql.append(")").toString();
        }
    }
}
