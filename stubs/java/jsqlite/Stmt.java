// Stand-in for jsqlite.Stmt (javasqlite, not served): a prepared statement stepped row by row.
// A query reads its rows from an android.database.Cursor; any other statement runs on the first
// step(), which then returns false.
package jsqlite;

import android.database.Cursor;
import android.database.SQLException;

public class Stmt {

    private final Cursor cursor;
    private final Database database;
    private final String sql;
    private boolean executed;

    /** A statement that returns rows. */
    Stmt(Cursor cursor) {
        this.cursor = cursor;
        this.database = null;
        this.sql = null;
    }

    /** A statement that returns no rows: it runs on the first step. */
    Stmt(Database database, String sql) {
        this.cursor = null;
        this.database = database;
        this.sql = sql;
    }

    public boolean step() throws Exception {
        try {
            if (cursor == null) {
                if (!executed) {
                    executed = true;
                    database.execute(sql);
                }
                return false;
            }
            return cursor.moveToNext();
        } catch (SQLException | IllegalStateException e) {
            throw new Exception(e.getMessage(), e);
        }
    }

    public int column_count() throws Exception {
        return cursor == null ? 0 : cursor.getColumnCount();
    }

    public String column_name(int col) throws Exception {
        checkColumn(col);
        return cursor.getColumnName(col);
    }

    public String column_string(int col) throws Exception {
        checkColumn(col);
        return cursor.getString(col);
    }

    public int column_int(int col) throws Exception {
        checkColumn(col);
        return cursor.getInt(col);
    }

    /** The value as Long, Double, String or byte[], or null for SQL NULL. */
    public Object column(int col) throws Exception {
        checkColumn(col);
        switch (cursor.getType(col)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(col);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(col);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(col);
            default:
                return cursor.getString(col);
        }
    }

    public void close() throws Exception {
        if (cursor != null) {
            cursor.close();
        }
    }

    private void checkColumn(int col) throws Exception {
        if (cursor == null || col < 0 || col >= cursor.getColumnCount()) {
            throw new Exception("column " + col + " out of range");
        }
    }
}
