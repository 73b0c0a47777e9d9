/*
 * Wraps one Spatialite connection held in the database field: openOrCreateDatabase creates the
 * folder and file if needed, makes sure the spatial metadata tables exist and sets output
 * precision, and every later call runs against that connection until close clears it. Most methods
 * first call checkInit, which runs a query and throws a RuntimeException unless the metadata check
 * returns 3. SQL errors are caught, logged and swallowed. Many methods return the text of
 * outputBuffer, which the methods here only append to, so each result also holds the text of
 * earlier calls.
 */
package com.ixderio.agmobile.house.offline.utils;

import android.text.TextUtils;
import android.util.Log;

import com.ixderio.agmobile.house.offline.model.SQLiteFieldInfo;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.logsave.LogSaveManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsqlite.Callback;
import jsqlite.Database;
import jsqlite.Stmt;
import jsqlite.TableResult;

public class SpatialiteHelper {

    /**
     * Every method shares this connection; openOrCreateDatabase sets it, while close and a failed
     * checkDbConnect set it back to null.
     */
    Database database; //数据库连接对象
    /**
     * Collects status lines from calls such as AddGeometryColumn, createSpatialIndex, listTable
     * and queryVerson; String-returning methods return all of it, not just their own part.
     */
    StringBuffer outputBuffer = new StringBuffer();
    private int reserved = 0;
    /**
     * Opens minus closes, used only in log messages; nothing here blocks on it or limits it.
     */
    private int connectionCount = 0;
    private String key = "<db-key>";

    public SpatialiteHelper() {

    }

    /**
     * Synchronized with close, so opening and closing on different threads cannot interleave; an
     * empty or null path returns null before the counter moves.
     */
    public synchronized Database openOrCreateDatabase(String path, String name) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Counted even when the open below then fails, so the logged number counts calls, not live
        // connections.
        connectionCount++;
        LogSaveManager.getInstance(BaseApplication.application).saveLog("\u6253\u5f00\u6570\u636e\u5e93\uff0c\u5f53\u524d\u6570\u636e\u5e93\u8fde\u63a5\u6570\uff1a" + String.valueOf(connectionCount));

        File file = new File(path);
        if (!file.exists()) {
            // mkdirs creates every missing parent folder as well, so a deep path such as a/b/c
            // works on first use.
            file.mkdirs();
        }
        String fullPath = path + "/" + name;
        try {
            // A held connection is reused while the file at fullPath exists, whatever path is
            // passed this time; otherwise a new connection is opened with read-write and create
            // flags, which makes an empty file if none exists.
            if (database == null || !new File(fullPath).exists()) {
                database = new Database();
                database.open(fullPath, jsqlite.Constants.SQLITE_OPEN_READWRITE | jsqlite.Constants.SQLITE_OPEN_CREATE);
            }
            // A fresh file fails the check (result is not 3), so the metadata tables are built
            // once here; later opens skip this step.
            if (!checkSpatialMetaData()) {
                initSpatialMetaData();
            }
            // Runs on every open, because the setting belongs to the connection and is not stored
            // in the file.
            database.exec("select SetDecimalPrecision(20)", null);
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u6253\u5f00\u6570\u636e\u5e93\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
        }

        return database;
    }

    /**
     * 检查数据库是否还连接
     *
     * @return
     */
    public boolean checkDbConnect() {
        // A light query tests the connection; on failure the field is cleared, so the next
        // openOrCreateDatabase opens a new connection instead of reusing the broken one.
        if (database == null) {
            return false;
        }
        try {
            Stmt stmt = database.prepare("select spatialite_version()");
            if (stmt.step()) {
                //spatialite版本号
                stmt.column_string(0);
            }
            stmt.close();
            return true;
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u6570\u636e\u5e93\u8fde\u63a5\u53d1\u751f\u9519\u8bef" + e.toString());
            database = null;
            return false;
        }
    }

    /**
     * 查询版本
     *
     * @return
     * @throws jsqlite.Exception
     */
    public String queryVerson() throws jsqlite.Exception {
        // Appends one line per version query that returns a row, in the order spatialite, proj4,
        // geos, then returns the whole buffer, including text from earlier calls.
        if (database == null || outputBuffer == null) {
            return null;
        }

        Stmt stmt = database.prepare("SELECT spatialite_version();");
        if (stmt.step()) {
            outputBuffer.append("spatialite_version:" + stmt.column_string(0));
            outputBuffer.append("\n");
        }
        Stmt stmt_proj4 = database.prepare("SELECT proj4_version();");
        if (stmt_proj4.step()) {
            outputBuffer.append("proj4_version:" + stmt_proj4.column_string(0));
            outputBuffer.append("\n");
        }
        Stmt stmt_geos = database.prepare("SELECT geos_version();");
        if (stmt_geos.step()) {
            outputBuffer.append("geos_version:" + stmt_geos.column_string(0));
            outputBuffer.append("\n");
        }
        stmt_geos.close();
        return outputBuffer.toString();
    }

    /**
     * 初始化表
     *
     * @return
     */
    private String initSpatialMetaData() {
        // Only called from openOrCreateDatabase when checkSpatialMetaData is false; the text it
        // returns is ignored there.
        if (database == null) {
            return outputBuffer.toString();
        }
        try {
            Stmt stmt = database.prepare("select InitSpatialMetaData(1)");

            while (stmt.step()) {
                String info = "InitSpatialMetaData():" + stmt.column_string(0);
                outputBuffer.append("\n").append(info).append("\n");
            }
            stmt.close();
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u521d\u59cb\u5316\u6570\u636e\u5e93\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
        }
        return outputBuffer.toString();
    }

    /**
     * 检查空间数据库是否已创建和初始化，已初始化时result == 3
     *
     * @return
     */
    public boolean checkSpatialMetaData() {
        // No row leaves result at 0, and any error also gives false; since checkInit uses this, a
        // closed or broken connection makes the guarded methods throw.
        if (database == null) {
            return false;
        }
        try {
            Stmt stmt = database.prepare("select checkSpatialMetaData()");
            int result = 0;
            if (stmt.step()) {
                result = stmt.column_int(0);
            }
            stmt.close();
            return result == 3 ? true : false;
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u521d\u59cb\u5316\u6570\u636e\u5e93\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检查空间数据库是否初始化
     *
     * @return
     */
    private boolean checkInit() {
        // Costs a query on every call, and runs before each guarded method checks database for
        // null.
        return checkSpatialMetaData();
    }

    /**
     * 根据创建语句创建表
     *
     * @param createSql
     * @return
     */
    public String createTableBySql(String createSql, Callback callback) {
        // Rows produced by createSql are passed to callback, which may be null; failures go to the
        // crash report, not to the local log.
        if (!checkInit()) {
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        if (database == null) {
            return outputBuffer.toString();
        }
        try {
            database.spatialite_create();
            database.exec(createSql, callback);
        } catch (jsqlite.Exception e) {
			CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return outputBuffer.toString();
    }

    /**
     * 根据表结构map创建表
     *
     * @return
     */
    public String createTable(String tableName, Map<String, String> filedMap) {
        // Builds "CREATE TABLE name(col type,...);", e.g. {id: "INTEGER", name: "TEXT"} gives
        // "CREATE TABLE t(id INTEGER,name TEXT);"; columns follow the map's iteration order, and
        // names and types are inserted as given.
        if (!checkInit()) {
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        if (database == null) {
            return outputBuffer.toString();
        }
        //拼接sql
        StringBuilder sql = new StringBuilder("CREATE TABLE " + tableName);
        sql.append("(");

        int index = 0;
        for (Map.Entry<String, String> entry : filedMap.entrySet()) {
            sql.append(entry.getKey());
            sql.append(" ");
            sql.append(entry.getValue());
            // Stops after the last entry so no comma trails it; for an empty map the loop never
            // runs and the statement becomes "CREATE TABLE t();".
            if (index == filedMap.size() - 1) {
                break;
            }
            sql.append(",");
            index++;
        }
        sql.append(");");

        try {
            database.spatialite_create();
            database.exec(sql.toString(), null);
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u521b\u5efa\u6570\u636e\u5e93\u8868\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
        }
        return outputBuffer.toString();
    }


    /**
     * 列出所有用户表
     *
     * @return
     * @throws jsqlite.Exception
     */
    public String listTable() throws jsqlite.Exception {
        // Lists every row of type table in sqlite_master, including the spatial metadata tables,
        // as three tab-indented lines each: name, root page and the CREATE statement.
        if (!checkInit()) {
            CrashReport.postCatchedException(new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316"));
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        if (database == null || outputBuffer == null) {
            return null;
        }
        Stmt stmt = database.prepare("SELECT name,rootpage,sql FROM sqlite_master WHERE type='table' order by name");
        while (stmt.step()) {
            String table_name = stmt.column_string(0);
            outputBuffer.append("\t").append(table_name).append("\n");
            String value = stmt.column_string(1);
            outputBuffer.append("\t").append(value).append("\n");
            String sql = stmt.column_string(2);
            outputBuffer.append("\t").append(sql).append("\n");
        }
        stmt.close();
        return outputBuffer.toString();
    }


    /**
     * True only when the select returns at least one row; any exception, such as a missing table,
     * gives false.
     */
    public boolean isTableExists(String tableName) {
        if (!checkInit()) {
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        String sql = "select * from " + tableName;
        try {
            TableResult tableResult = database.get_table(sql);
            return tableResult.nrows > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns one map per row, keyed by column name with values as strings; two columns with the
     * same name keep the later value. On an error the rows read so far are returned, and null only
     * when no connection is held.
     */
    public List<Map<String,String>> query(String sql){
        if (database == null || outputBuffer == null) {
            return null;
        }
        List<Map<String,String>> res=new ArrayList<>();
        try {
            Stmt stmt = database.prepare(sql);
            while (stmt.step()) {
                Map<String,String> record=new HashMap<>();
                for (int i = 0; i < stmt.column_count(); i++) {
                    record.put(stmt.column_name(i),stmt.column_string(i));
                }
                res.add(record);
            }
            stmt.close();
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u67e5\u8be2\u6570\u636e\u5e93\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
        }
        return res;
    }
    /*************************************************************************************************************************
     * 创建几何字段，
     * geomtype可选（MULTIPOLYGON,POLYGON,MULTILINESTRING,LINESTRING,POINT,MULTIPOINT,GEOMETRYCOLLECTION）
     * dimension可选（XY,XYZ,XYM,XYZM）
     */
    public String AddGeometryColumn(String table, String did, int srid, String type, String dimension) {
        // Builds e.g. select AddGeometryColumn('parcel','geom',4326,'POINT','XY'); a null
        // dimension becomes XY. On result 1 a spatial index is created first, so the buffer gets
        // "\nCreateSpatialIndex+1" and then "AddGeometryColumn geom:1".
        if (!checkInit()) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        if (database == null || outputBuffer == null) {
            return outputBuffer.toString();
        }
        String cmd = "select AddGeometryColumn('" + table + "','" + did + "'," + srid + ",'" + type + "','" + (dimension == null ? "XY" : dimension) + "')";
        try {
            Stmt st = database.prepare(cmd);
            int res = 0;
            if (st.step()) {
                res = st.column_int(0);
                if (res == 1) {
                    createSpatialIndex(table, did);
                }
            }
            st.close();
            outputBuffer.append("AddGeometryColumn " + did + ":" + res);
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u6dfb\u52a0\u7a7a\u95f4\u4fe1\u606f\u5217\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
        }
        return outputBuffer.toString();
    }

    /**
     * Has no WHERE clause, so every row of geometry_columns gets the new srid; the statement is
     * run through prepare and step and nothing is appended to the buffer.
     */
    public String UpdateGeometryColumn(int srid) {
        if (!checkInit()) {
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        if (database == null || outputBuffer == null) {
            return outputBuffer.toString();
        }

        String cmd = "update  geometry_columns SET srid = " + srid;
        try {
            Stmt st = database.prepare(cmd);
            if (st.step()) {
                st.column_int(0);
            }
            st.close();
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u66f4\u65b0\u7a7a\u95f4\u4fe1\u606f\u5217\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
        }
        return outputBuffer.toString();
    }

    /**
     * Appends "\nCreateSpatialIndex+" with the returned value, which stays 0 when no row comes
     * back.
     */
    public String createSpatialIndex(String table, String did) {
        if (!checkInit()) {
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        if (database == null || outputBuffer == null) {
            return outputBuffer.toString();
        }

        String cmd = "SELECT CreateSpatialIndex('" + table + "', '" + did + "');";
        try {
            Stmt st = database.prepare(cmd);
            int res = 0;
            if (st.step()) res = st.column_int(0);
            st.close();
            outputBuffer.append("\nCreateSpatialIndex+" + res);
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u521b\u5efa\u7d22\u5f15\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
        }
        return outputBuffer.toString();
    }

    /**
     * 执行sql
     *
     * @param sql
     * @return 返回影响行数
     */
    public long exec(String sql) {
        // Returns the connection's change count after exec, and 0 when there is no connection or
        // the statement fails.
        if (!checkInit()) {
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        if (database == null) {
            return 0;
        }
        try {
            database.exec(sql, null);
            return database.changes();
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u6267\u884csql\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The buffer line does not include the table name; errors go to the crash report.
     */
    public String dropTable(String tableName) {
        if (!checkInit()) {
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        if (database == null) {
            return outputBuffer.toString();
        }
        try {
            String sql = " DROP TABLE " + tableName;
            database.exec(sql, null);
            outputBuffer.append("\n" + "DROP TABLE ");
        } catch (jsqlite.Exception e) {
			CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return outputBuffer.toString();
    }

    /**
     * EXCLUSIVE locks the file for this connection until commit or rollback; errors are swallowed,
     * so the caller cannot tell whether the transaction started.
     */
    public void beginTransaction() {
        if (!checkInit()) {
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        try {
            database.exec("BEGIN EXCLUSIVE;", null);
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u5f00\u542f\u4e8b\u7269\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Ends the transaction opened by beginTransaction; a failure is only logged, so the caller
     * must not assume the data was saved.
     */
    public void commit() {
        if (!checkInit()) {
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        try {
            database.exec("COMMIT;", null);
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u63d0\u4ea4\u6570\u636e\u5e93\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Discards changes since beginTransaction; like commit, a failure is only logged.
     */
    public void rollback() {
        if (!checkInit()) {
            throw new RuntimeException("\u6570\u636e\u5e93\u672a\u521d\u59cb\u5316");
        }
        try {
            database.exec("ROLLBACK;", null);
        } catch (jsqlite.Exception e) {
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u56de\u6eda\u6570\u636e\u5e93\u53d1\u751f\u9519\u8bef" + e.toString());
            e.printStackTrace();
        }
    }

    public List<String> getAllFieldsName(String tableName) {
        if (database == null) {
            return null;
        }
        String sql = "PRAGMA table_info(" + tableName + ")";
        try {
            Stmt stmt = database.prepare(sql);
            List<String> names = new ArrayList<>();
            while (stmt.step()) {
                int index = stmt.column_int(0);
                String name = stmt.column_string(1);
                names.add(name);
            }
            return names;
        } catch (jsqlite.Exception e) {
            e.printStackTrace();
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u83b7\u53d6\u5217\u540d\u53d1\u751f\u9519\u8bef" + e.toString());
            return new ArrayList<>();
        }
    }

    /**
     * Reads all six table_info columns; the default value is read as an Object because it may be
     * null or any SQL type.
     */
    public List<SQLiteFieldInfo> getFields(String tableName) {
        if (database == null) {
            return null;
        }
        String sql = "PRAGMA table_info(" + tableName + ")";
        try {
            Stmt stmt = database.prepare(sql);
            List<SQLiteFieldInfo> sqLiteFieldInfos = new ArrayList<>();
            while (stmt.step()) {
                int cid = stmt.column_int(0);
                String name = stmt.column_string(1);
                String type = stmt.column_string(2);
                int notNull = stmt.column_int(3);
                Object defaultValue = stmt.column(4);
                int pk = stmt.column_int(5);
                sqLiteFieldInfos.add(new SQLiteFieldInfo(cid, name, type, notNull, defaultValue, pk));
            }
            return sqLiteFieldInfos;
        } catch (jsqlite.Exception e) {
            e.printStackTrace();
            LogSaveManager.getInstance(BaseApplication.application).saveLog("\u83b7\u53d6\u884c\u5217\u53d1\u751f\u9519\u8bef" + e.toString());
            return new ArrayList<>();
        }
    }

    /**
     * The counter drops on every call, even when no connection is held; interrupt stops any
     * running statement before close, and clearing the field makes later guarded calls throw
     * through checkInit.
     */
    public synchronized void close() {
        Log.i("ojc", "success close db " + Thread.currentThread().getName());
        connectionCount--;
        LogSaveManager.getInstance(BaseApplication.application).saveLog("\u5173\u95ed\u6570\u636e\u5e93\uff0c\u5f53\u524d\u6570\u636e\u5e93\u8fde\u63a5\u6570\uff1a" + String.valueOf(connectionCount));
        if (database != null) {
            try {
                database.interrupt();
                database.close();
                database = null;
            } catch (jsqlite.Exception e) {
                e.printStackTrace();
                LogSaveManager.getInstance(BaseApplication.application).saveLog("\u5173\u95ed\u6570\u636e\u5e93\u53d1\u751f\u9519\u8bef" + e.toString());
            }
        }
    }
}
