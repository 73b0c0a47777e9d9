package com.ixderio.agmobile.house.offline.utils;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.offline.model.SQLiteFieldInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteStatement;

public class SQLiteHelper {

    /**
     * Null before the first open, after close, and after a failed checkDbConnect; checkInit treats
     * null as "reopen if possible".
     */
    SQLiteDatabase database;
    private String dbPath;
    private String dbName;

    /**
     * Appended only by AddGeometryColumn and dropTable and never cleared, so each returned string
     * holds every earlier entry.
     */
    StringBuffer log = new StringBuffer();

    private int counter = 0;

    private String key = "YOUR_DB_KEY";

    /**
     * SQLite是否加载了库
     */
    private static boolean libraryLoaded = false;

    public SQLiteHelper() {
        // The library must be loaded before SQLiteDatabase is used; System.loadLibrary throws
        // UnsatisfiedLinkError if it is absent.
        loadSqliteLibrary();
    }


    public synchronized SQLiteDatabase openOrCreateDatabase(String dbPath, String dbName) {
        if (TextUtils.isEmpty(dbPath)) {
            return null;
        }

        // dbPath is a directory; the file is dbPath + "/" + dbName.
        if (!new File(dbPath).exists()) {
            new File(dbPath).mkdirs();
        }

        // Recorded before opening, so checkInit can retry later even if this attempt fails.
        this.dbPath = dbPath;
        this.dbName = dbName;

        try {
            if (database != null) {
                try {
                    // Any previous handle is closed first, so the helper never holds two
                    // connections.
                    database.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
                database = null;
            }
            database = SQLiteDatabase.openOrCreateDatabase(dbPath + "/" + dbName, null);
            // Runs before any other statement, including the index setup below.
            database.execSQL("PRAGMA key = '" + key + "'");

            // Every opened database gets the index table, so insertOrUpdateGeometryIndex and query
            // can rely on it.
            createGeometryIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    /**
     * 检查数据库数据连接是否正常
     * @return
     */
    public boolean checkDbConnect(){
        // Runs a trivial query. On failure it reports to Bugly, closes the handle and nulls it, so
        // the next checkInit reopens from the stored path.
        if (database == null) {
            return false;
        }
        try {
            database.compileStatement("SELECT sqlite_version()").simpleQueryForString();
            return true;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            if(database!=null){
                database.close();
                database = null;
            }
            return false;
        }
    }

    /**
     * 创建自建索引
     */
    private String createGeometryIndex() {
        // Idempotent through IF NOT EXISTS. The composite key (table_name, geom_id) keeps one box
        // per geometry per table, and the four single-column indexes back the range tests in
        // buildGeometryQuery.
        if (database == null) {
            return log.toString();
        }
        try {
            // 创建几何体索引表
            database.execSQL("CREATE TABLE IF NOT EXISTS nga_geometry_index (" +
                    "  table_name TEXT NOT NULL," +
                    "  geom_id TEXT NOT NULL," +
                    "  min_x DOUBLE NOT NULL," +
                    "  max_x DOUBLE NOT NULL," +
                    "  min_y DOUBLE NOT NULL," +
                    "  max_y DOUBLE NOT NULL," +
                    "  CONSTRAINT pk_ngi PRIMARY KEY (table_name, geom_id)" +
                    ");");

            // 索引 min_x
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_nga_geometry_index_min_x ON nga_geometry_index ( min_x );");

            // 索引 max_x
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_nga_geometry_index_max_x ON nga_geometry_index ( max_x );");

            // 索引 min_y
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_nga_geometry_index_min_y ON nga_geometry_index ( min_y );");

            // 索引 max_y
            database.execSQL("CREATE INDEX IF NOT EXISTS idx_nga_geometry_index_max_y ON nga_geometry_index ( max_y );");

        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return log.toString();
    }

    /**
     * 插入或者更新自建索引
     *
     * @param tableName
     * @param geomId
     * @param minx
     * @param maxx
     * @param miny
     * @param maxy
     */
    public void insertOrUpdateGeometryIndex(String tableName, String geomId, double minx, double maxx, double miny, double maxy) {

        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }

        try {
            // INSERT OR REPLACE on the (table_name, geom_id) key, so a second call with the same
            // pair overwrites the old box. Values bind by position in column order, so minx, maxx,
            // miny, maxy must be passed in that order.
            database.execSQL("INSERT OR REPLACE INTO nga_geometry_index VALUES(?,?,?,?,?,?)",
                    new Object[]{
                            tableName,
                            geomId,
                            minx,
                            maxx,
                            miny,
                            maxy
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildGeometryQuery(String tableName, double minX, double maxX, double minY, double maxY, String orderBy, int maxCount) {
        // A stored box matches when it overlaps the query box, and touching counts. For example,
        // stored x 5..8 against query x 0..5 matches, since 5 <= 5 and 8 >= 0. orderBy must name a
        // column of the index table. The LIMIT caps the ids before the outer filter applies.
        String sqle = "SELECT geom_id FROM `nga_geometry_index` WHERE ((((`table_name` = '" + tableName + "' AND `min_x` <= " + maxX + " ) AND `max_x` >= " + minX + " ) AND `min_y` <= " + maxY + " ) AND `max_y` >= " + minY + " ) ORDER BY " + orderBy + " ASC LIMIT " + maxCount;
        return sqle;
    }

    /**
     * Reopens lazily only when the handle is null and both path and name are known; returns
     * whether a handle exists afterwards.
     */
    private boolean checkInit() {
        if (database == null && StringUtil.isNotEmpty(dbPath) && StringUtil.isNotEmpty(dbName)) {
            openOrCreateDatabase(dbPath, dbName);
        }
        return database == null ? false : true;
    }

    public String createTableBySql(String sql) {
        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }
        try {
            // Any statement runs here. Errors are swallowed and the returned log is not changed by
            // this call.
            database.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return log.toString();
    }

    /**
     * Builds "CREATE TABLE t(a INTEGER,b TEXT);" from name to type entries in map iteration order.
     * The counter skips the comma after the last entry, e.g. with two entries it breaks at i == 1.
     * An existing table makes execSQL throw, and the error is swallowed.
     */
    public String createTable(String tableName, Map<String, String> columns) {

        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }

        if (database == null) {
            return log.toString();
        }

        int i = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE " + tableName);
        builder.append("(");
        for (Map.Entry<String, String> entry : columns.entrySet()) {
            builder.append(entry.getKey());
            builder.append(" ");
            builder.append(entry.getValue());
            if (i == columns.size() - 1) {
                break;
            }
            builder.append(",");
            i++;
        }
        builder.append(");");
        try {
            database.execSQL(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return log.toString();
    }

    public boolean isTableExists(String tableName) {
        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }
        // The table name is bound as a parameter and matched against sqlite_master. false is also
        // returned when the statement fails.
        String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name = ?";
        try {
            SQLiteStatement statement = database.compileStatement(sql);
            statement.bindString(1, tableName);
            long count = statement.simpleQueryForLong();
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns null when closed, with no lazy reopen. The SQL has the form select * from T WHERE
     * (where) AND ("gid" IN (box subquery)), so gid names the column holding geom_id values. If an
     * error happens partway, the rows read so far are returned.
     */
    public List<Map<String, String>> query(String tableName, String gid, String where, double minX, double maxX, double minY, double maxY, String orderBy, int maxCount) {

        if (database == null || log == null) {
            return null;
        }
        List<Map<String, String>> list = new ArrayList<>();
        try {

            String sql = "select * from " + tableName + " ";

            if (TextUtils.isEmpty(where)) {
                where = "1=1";
            }

            StringBuilder sqlBuilder = new StringBuilder();
            sqlBuilder.append(sql);
            sqlBuilder.append(" WHERE (");
            sqlBuilder.append(where);
            sqlBuilder.append(") AND (\"");
            sqlBuilder.append(gid);
            sqlBuilder.append("\" IN (");
            sqlBuilder.append(buildGeometryQuery(tableName, minX, maxX, minY, maxY, orderBy, maxCount));
            sqlBuilder.append("))");
            sql = sqlBuilder.toString();

            Cursor cursor = database.rawQuery(sql, null);
            try {
            Map<String, String> row;
            for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
                row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each row maps column name to getString text, so numbers come back as
                    // strings; duplicate column names keep the last value.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
            } finally {
                // The cursor is closed even when reading a row throws.
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same row-to-map conversion as the spatial query, for arbitrary SQL; null when closed, and an
     * empty list when there are no rows or an error occurs.
     */
    public List<Map<String, String>> query(String sql) {

        if (database == null || log == null) {
            return null;
        }
        List<Map<String, String>> list = new ArrayList<>();
        try {

            Cursor cursor = database.rawQuery(sql, null);
            try {
            Map<String, String> row;
            for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
                row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public long count(String tableName, String where) {
        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }
        // where is spliced in as a raw condition and must be non-empty; on any error the result is
        // 0, the same as an empty table.
        String sql = "SELECT count(*) FROM " + tableName + " WHERE " + where;
        try {
            return database.compileStatement(sql).simpleQueryForLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public String AddGeometryColumn(String table, String column, int srid,
                                    String geo, String bz) {
        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }
        try {

            // Adds a TEXT column with the given name; a marker is appended to log only when the
            // ALTER succeeds.
            String sql = "ALTER TABLE '" + table + "' ADD  '" + column + "' TEXT";
            database.execSQL(sql);
            log.append("AddGeometryColumn " + column + ":");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return log.toString();
    }

    /**
     * 创建索引
     * @param table
     * @param column
     * @return
     */
    public String createSpatialIndex(String table, String column) {
        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }
        String sql = "SELECT CreateSpatialIndex('" + table + "', '" + column + "');";
        return log.toString();
    }

    public long exec(String sql) {

        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }

        try {

            database.execSQL(sql);
            // 1 on success and 0 on any failure; this is not a row count.
            return 1;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }

    public String dropTable(String tableName) {
        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }
        try {
            // There is no IF EXISTS, so a missing table throws, the error is swallowed and log
            // stays unchanged.
            String sql = " DROP TABLE " + tableName;
            database.execSQL(sql);
            log.append("\nDROP TABLE ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return log.toString();
    }

    public void beginTransaction() {
        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }
        try {
            // EXCLUSIVE takes the write lock at once, so other connections are blocked until
            // commit or rollback. The handle must stay open until then, because a reopen through
            // checkInit gives a new connection with no transaction. Failures here go to Bugly as
            // well as the console.
            database.execSQL("BEGIN EXCLUSIVE;");
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
    }

    public void commit() {
        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }
        try {
            // Ends the transaction started by beginTransaction on the same handle; outside a
            // transaction SQLite rejects COMMIT, and the error is swallowed.
            database.execSQL("COMMIT;");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void rollback() {
        if (!checkInit()) {
            throw new RuntimeException("数据库未初始化");
        }
        try {
            database.execSQL("ROLLBACK;");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<String> getAllFieldsName(String tableName) {
        if (database == null) {
            return null;
        }
        String sql = "PRAGMA table_info(" + tableName + ")";
        try {
            Cursor cursor = database.rawQuery(sql, null);
            try {
            List<String> list = new ArrayList<>();
            for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                // Names are lowercased so callers can compare them without regard to case.
                list.add(name.toLowerCase());
            }
            return list;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<SQLiteFieldInfo> getFields(String tableName) {
        if (database == null) {
            return null;
        }
        // Reads the full table_info row in its fixed order: cid, name, type, notnull, dflt_value,
        // pk. pk is 0 for non-key columns and otherwise the 1-based position in the primary key.
        String sql = "PRAGMA table_info(" + tableName + ")";
        try {
            Cursor cursor = database.rawQuery(sql, null);
            try {
            List<SQLiteFieldInfo> list = new ArrayList<>();
            for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                String type = cursor.getString(2);
                int notnull = cursor.getInt(3);
                String defaulValue = cursor.getString(4);
                int pk = cursor.getInt(5);
                list.add(new SQLiteFieldInfo(id, name, type, notnull, defaulValue, pk));
            }
            return list;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Synchronized with openOrCreateDatabase, so a close cannot interleave with a reopen. The
     * handle is nulled only if close returns normally, and calling close again does nothing.
     */
    public synchronized void close() {
        Log.i("ojc", "success close db " + Thread.currentThread().getName());
        if (database != null) {
            try{
                database.close();
                database = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private static void loadSqliteLibrary(){
        if(!libraryLoaded){
            System.loadLibrary("sqliteX");
            libraryLoaded  = true;
        }
    }

    public String getmDbPath() {
        return dbPath;
    }

    public void setmDbPath(String mDbPath) {
        // A new path only takes effect when checkInit next finds the handle null; it does not move
        // an open connection.
        this.dbPath = mDbPath;
    }

    public String getmDbName() {
        return dbName;
    }

    public void setmDbName(String mDbName) {
        this.dbName = mDbName;
    }
}
