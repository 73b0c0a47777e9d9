// Stand-in for org.sqlite.database.sqlite.SQLiteStatement (the sqlite.org Android bindings,
// "SQLiteX", not served): the calls the code makes, handed on to the platform's
// android.database.sqlite.SQLiteStatement.
package org.sqlite.database.sqlite;

public final class SQLiteStatement {

    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }
}
