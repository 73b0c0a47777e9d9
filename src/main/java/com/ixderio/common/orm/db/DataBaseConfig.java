package com.ixderio.common.orm.db;

import android.content.Context;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * 数据库配置
 */
public class DataBaseConfig {

    public static final String DEFAULT_DB_NAME = "liteorm.db";
    public static final int DEFAULT_DB_VERSION = 1;

    public Context context;
    /** 是否打印 SQL 日志（OrmLog） */
    public boolean debugged;
    /** 数据库文件名（在应用的 databases 目录下），or an absolute path */
    public String dbName = DEFAULT_DB_NAME;
    public int dbVersion = DEFAULT_DB_VERSION;
    /** called when the database file has an older dbVersion than this config */
    public OnUpdateListener onUpdateListener;

    public DataBaseConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public DataBaseConfig(Context context, String dbName) {
        this(context);
        if (dbName != null) {
            this.dbName = dbName;
        }
    }

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
