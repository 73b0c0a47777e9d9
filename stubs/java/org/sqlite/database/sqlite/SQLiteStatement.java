// Stand-in for org.sqlite.database.sqlite.SQLiteStatement (the sqlite.org Android bindings,
// "SQLiteX", not served): the calls the code makes, handed on to the platform's
// android.database.sqlite.SQLiteStatement.
package org.sqlite.database.sqlite;

/**
 * Unlike the bindings' SQLiteStatement, which extends SQLiteProgram, this one extends nothing, and
 * each call is handed on to the platform statement it wraps.
 */
public final class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }
}
