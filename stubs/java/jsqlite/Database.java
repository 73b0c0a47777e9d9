// Stand-in for jsqlite.Database (javasqlite with SpatiaLite, not served; the real one is native).
// Plain SQL is handed on to android.database.sqlite.SQLiteDatabase. SpatiaLite's functions are
// not in the platform's SQLite, so the ones the code runs as a whole statement
// ("select Fn(args)") get a plain stand-in here (see SpatialFunctions): the metadata tables
// geometry_columns and spatial_ref_sys, geometry columns registered there (the geometry itself
// stays as the text the code writes), and a spatial index that is only flagged, not built.
package jsqlite;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

public class Database {

    private SQLiteDatabase db;
    private CancellationSignal cancellation = new CancellationSignal();
    private long changes;

    public Database() {
    }

    public void open(String filename, int mode) throws Exception {
        int flags = (mode & Constants.SQLITE_OPEN_READWRITE) != 0
                ? SQLiteDatabase.OPEN_READWRITE : SQLiteDatabase.OPEN_READONLY;
        if ((mode & Constants.SQLITE_OPEN_CREATE) != 0) {
            flags |= SQLiteDatabase.CREATE_IF_NECESSARY;
        }
        try {
            close();
            db = SQLiteDatabase.openDatabase(filename, null, flags);
        } catch (SQLException e) {
            throw new Exception(e.getMessage(), e);
        }
    }

    public void close() throws Exception {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** Cancels the queries running on this connection. */
    public void interrupt() {
        CancellationSignal running = cancellation;
        cancellation = new CancellationSignal();
        running.cancel();
    }

    /** SpatiaLite's set-up of a connection; the stand-in functions need none. */
    public void spatialite_create() throws Exception {
        checkOpen();
    }

    public Stmt prepare(String sql) throws Exception {
        checkOpen();
        Cursor row = SpatialFunctions.call(this, sql);
        if (row != null) {
            return new Stmt(row);
        }
        if (returnsRows(sql)) {
            return new Stmt(query(sql));
        }
        return new Stmt(this, sql);
    }

    /** Runs the statement; rows of a query go to the callback when there is one. */
    public void exec(String sql, Callback callback) throws Exception {
        checkOpen();
        Cursor cursor = SpatialFunctions.call(this, sql);
        if (cursor == null && returnsRows(sql)) {
            cursor = query(sql);
        }
        if (cursor == null) {
            execute(sql);
            return;
        }
        try {
            if (callback == null) {
                cursor.getCount();
                return;
            }
            callback.columns(cursor.getColumnNames());
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                if (callback.newrow(row)) {
                    break;
                }
            }
        } catch (SQLException | OperationCanceledException e) {
            throw new Exception(e.getMessage(), e);
        } finally {
            cursor.close();
        }
    }

    public TableResult get_table(String sql) throws Exception {
        checkOpen();
        Cursor cursor = query(sql);
        try {
            return new TableResult(cursor.getCount());
        } catch (SQLException | OperationCanceledException e) {
            throw new Exception(e.getMessage(), e);
        } finally {
            cursor.close();
        }
    }

    /** Rows changed by the last INSERT, UPDATE or DELETE run through exec or a stepped Stmt. */
    public long changes() {
        return changes;
    }

    SQLiteDatabase sqlite() {
        return db;
    }

    Cursor query(String sql) throws Exception {
        try {
            return db.rawQuery(sql, null, cancellation);
        } catch (SQLException | OperationCanceledException e) {
            throw new Exception(e.getMessage(), e);
        }
    }

    void execute(String sql) throws Exception {
        try {
            if (DatabaseUtils.getSqlStatementType(sql) == DatabaseUtils.STATEMENT_UPDATE) {
                SQLiteStatement statement = db.compileStatement(sql);
                try {
                    changes = statement.executeUpdateDelete();
                } finally {
                    statement.close();
                }
            } else {
                db.execSQL(sql);
                changes = 0;
            }
        } catch (SQLException e) {
            throw new Exception(e.getMessage(), e);
        }
    }

    private static boolean returnsRows(String sql) {
        int type = DatabaseUtils.getSqlStatementType(sql);
        return type == DatabaseUtils.STATEMENT_SELECT || type == DatabaseUtils.STATEMENT_PRAGMA;
    }

    private void checkOpen() throws Exception {
        if (db == null || !db.isOpen()) {
            throw new Exception("database not open");
        }
    }
}
