/*
 * Holds one column's metadata; only its name has a getter.
 */
package com.ixderio.agmobile.house.offline.model;

/**
 * 数据表的一列，即PRAGMA table_info的一行：序号、列名、类型、是否非空、默认值、是否主键
 */
public class SQLiteFieldInfo {

    private int id;
    private String name;
    private String type;
    private int notnull;
    private Object defaultValue;
    private int pk;

    public SQLiteFieldInfo(int id, String name, String type, int notnull, Object defaultValue, int pk) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.notnull = notnull;
        this.defaultValue = defaultValue;
        this.pk = pk;
    }

    public String getName() {
        return name;
    }
}
