// Stand-in for org.sqlite.database.sqlite.SQLiteDatabase (the sqlite.org Android bindings,
// "SQLiteX", not served): the calls the code makes, handed on to the platform's
// android.database.sqlite.SQLiteDatabase. The platform's SQLite needs no libsqliteX.so; the
// callers' own System.loadLibrary("sqliteX") is theirs (Robolectric makes it a no-op).
package org.sqlite.database.sqlite;

import android.database.Cursor;
import android.database.SQLException;

public final class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase db;

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public static SQLiteDatabase openOrCreateDatabase(String path,
                                                      android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(path, factory));
    }

    public void execSQL(String sql) throws SQLException {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public SQLiteStatement compileStatement(String sql) throws SQLException {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public String getPath() {
        return db.getPath();
    }

    public void close() {
        db.close();
    }
}
