/*
 * Keeps one on-device SpatiaLite database of map layers. It loads shapefiles, converted to
 * osmdroid overlays, into per-layer tables and serves inserts, updates, deletes and area queries
 * on them. Writes are tied to the logged-in user's id. Inserts and geometry updates also refresh a
 * bounding-box index keyed by "bh", or by "id" for tables whose names contain "附属". Tables and
 * TEXT columns are created on demand before rows are written, and the volatile downloading flag
 * lets a running import stop midway and roll back its transaction.
 */
package com.ixderio.agmobile.house.offline.spatialite;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.offline.model.AGShape;
import com.ixderio.agmobile.house.offline.model.SQLiteFieldInfo;
import com.ixderio.agmobile.house.offline.utils.SQLiteHelper;
import com.ixderio.agmobile.house.offline.utils.ShapeConverterWithStyle;
import com.ixderio.common.common.manager.SpTableSqlConstant;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.JTSGeometryUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.geom.impl.CoordinateArraySequenceFactory;
import org.locationtech.jts.io.WKTReader;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayWithIW;

/**
 * Process-wide singleton obtained through get(); the constructor opens the database, so any caller
 * of get() works on an already opened connection.
 */
public class SpatialiteDatabaseManager {

    /**
     * Volatile so the double-checked locking in get() never hands out a partly built instance.
     */
    private static volatile SpatialiteDatabaseManager instance;
    /**
     * Shared reader built once in get() with an SRID 3857 factory; insertOverlay uses it to parse
     * overlay WKT.
     */
    private static WKTReader mWKTReader;
    /**
     * Same SRID for parsed geometries and for the geometry column added to new tables.
     */
    private static int SRID = 3857;
    /**
     * Row cap for each queryShapfile call.
     */
    private static int queryLimit = 1000;
    private String dbName = "data.sqlite";
    private String geomColumn = "geom";
    /**
     * True while imports may run; loadShapeFileIntoDb checks it before each overlay and rolls back
     * when it turns false.
     */
    private volatile boolean downloading = false;
    private String dbPath = TaskConstant.DB_PATH;
    private SQLiteHelper sqliteHelper;
    /**
     * Six-thread pool handed out by getLayerExecutor; realCloseDatabase shuts it down and waits
     * for it before closing the helper.
     */
    private ExecutorService executor;

    private SpatialiteDatabaseManager() {
        sqliteHelper = new SQLiteHelper();
        //创建数据库连接
        sqliteHelper.openOrCreateDatabase(dbPath, dbName);
        executor = Executors.newFixedThreadPool(6);
    }

    /**
     * Double-checked locking. mWKTReader is assigned before the volatile write of instance, so a
     * thread that sees a non-null instance also sees the reader.
     */
    public static SpatialiteDatabaseManager get() {
        if (instance == null) {
            synchronized (SpatialiteDatabaseManager.class) {
                if (instance == null) {
                    GeometryFactory mGeometryFactory =
                            new GeometryFactory(new PrecisionModel(), SRID,
                                    CoordinateArraySequenceFactory.instance());
                    mWKTReader = new WKTReader(mGeometryFactory);
                    instance = new SpatialiteDatabaseManager();
                }
            }
        }
        return instance;
    }


    /**
     * Passing false makes a running import abort at its next overlay and roll back; openDatabase
     * sets it back to true.
     */
    public void changeDowning(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * 将值转为SQL字符串字面量
     */
    private static String quote(Object value) {
        // Doubles embedded single quotes and wraps the text in quotes, e.g. O'Neil becomes
        // 'O''Neil'; a null value becomes the text 'null' through String.valueOf.
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    public void loadShapeFileIntoDb(MapView mapView, String filePath) {
        loadShapeFileIntoDb(mapView, filePath, null, null);
    }

    /**
     * 下载矢量文件到数据库。并对中断下载进行监听，终止矢量文本下载停止入库。
     *
     * @param mapView  mapView,转为overlay时需要
     * @param filePath 文件路径
     * @param callback 下载中断的回调
     */
    public void loadShapeFileIntoDb(MapView mapView, String filePath, String taskId, LoadShapeFileCallback callback) {
        // The table name is the text between the last '/' and the last '.', with backslashes
        // removed, e.g. "/data/layers/房屋.shp" gives "房屋".
        int index = filePath.lastIndexOf("/");
        int end = filePath.lastIndexOf(".");
        if (index == -1 || end == -1) {
            Log.e("xzw", "loadShapeFileIntoDb: 无法识别文件名");
            return;
        }
        String tableName = filePath.substring(index + 1, end).replaceAll("\\\\", "");
        try {
            // Conversion runs before any transaction starts, so a failure here goes to the outer
            // catch and is reported through callback.onError.
            List<Overlay> mOverlays = ShapeConverterWithStyle.convert(mapView, new File(filePath));
            // openDatabase also sets downloading to true, so a stop requested before this call is
            // cleared.
            openDatabase();
            if (!sqliteHelper.isTableExists(tableName)) {
                // A missing table is created from the predefined SQL for that exact table name,
                // with a generic GEOMETRY column.
                createTableBySql(tableName, "GEOMETRY");
            }
            //检查是否有taskId列;
            CheckTaskColumn(tableName);
            if (!new File(dbPath).exists())
                return;
            //空shp文件不入库
            if (ListUtil.isEmpty(mOverlays)) {
                return;
            }
            // Columns are first added from the first overlay's attributes; insertOverlay adds any
            // others that later overlays bring.
            CheckOverlayField(mOverlays.get(0), tableName, null);
            List<String> fieldsNameList = new ArrayList<>();
            fieldsNameList.add("usfl");
            fieldsNameList.add("taskId");
            fieldsNameList.add("userId");
            // These columns must exist before the delete below filters on userId and taskId.
            checkAndAlterColumn(fieldsNameList, tableName);
            // One transaction covers the delete and every insert, so an abort or failure leaves
            // the user's earlier rows in place.
            sqliteHelper.beginTransaction();
            String userId = LoginManager.getInstance().getCurrentUser().getUserId();
            // Removes this user's rows for the same task (or rows with a null taskId when none is
            // given), so a re-import replaces data instead of duplicating it.
            deleteDatasByUserId(tableName, userId, taskId);
            for (int i = 0; i < mOverlays.size(); i++) {
                //判断是否还在下载
                if (!downloading) {
                    callback.onError(new Exception("终止入库"));
                    sqliteHelper.rollback();
                    return;
                }
                try {
                    if (callback != null) {
                        callback.onUpdate(i, mOverlays.size());
                    }
                    insertOverlay(mOverlays.get(i), tableName, null, taskId, userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //结束事务
            sqliteHelper.commit();
            TimeUtil.getCurrentTimeMillis();
            if (callback != null) {
                callback.onCompelte();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
            sqliteHelper.rollback();
            e.printStackTrace();
        }
    }

    /**
     * Builds CREATE TABLE with each field as a lowercased TEXT column and adds survey, usfl, bh,
     * type and status when absent, plus buildType and fwlb for tables containing "房屋". bh is the
     * primary key except in tables containing "道路附属", where keyid becomes the primary key instead.
     */
    protected void createTable(String tableName, LinkedHashMap<String, String> fields, String geometryType) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ");
        sb.append(tableName);
        sb.append(" (");

        for (Map.Entry<String, String> entry : fields.entrySet()) {
            if ("bh".equals(entry.getKey().toLowerCase())) {
                if (tableName.contains("道路附属")) {
                    sb.append("bh TEXT,");
                } else {
                    sb.append("bh TEXT PRIMARY KEY,");
                }
            } else {
                sb.append(entry.getKey().toLowerCase() + " TEXT,");
            }
        }
        if (!fields.containsKey("survey")) {
            sb.append("survey TEXT,");
        }
        if (!fields.containsKey("usfl")) {
            sb.append("usfl TEXT,");
        }
        if (!fields.containsKey("BH") && !fields.containsKey("bh")) {
            if (tableName.contains("道路附属")) {
                sb.append("bh TEXT,");
            } else {
                sb.append("bh TEXT PRIMARY KEY,");
            }
        }
        if (!fields.containsKey("TYPE") && !fields.containsKey("type") && !fields.containsKey("Type")) {
            sb.append("type TEXT,");
        }
        if (!fields.containsKey("status")) {
            sb.append("status TEXT,");
        }
        if (!fields.containsKey("keyid") && tableName.contains("道路附属")) {
            sb.append("keyid TEXT PRIMARY KEY,");
        }

        if (!fields.containsKey("buildType") && tableName.contains("房屋")) {
            sb.append("buildType TEXT,");
        }
        if (!fields.containsKey("fwlb") && tableName.contains("房屋")) {
            sb.append("fwlb TEXT,");
        }

        // The closing ");" is appended first and the last comma, the one just before it, is then
        // removed, e.g. "(a TEXT,bh TEXT PRIMARY KEY,);" becomes "(a TEXT,bh TEXT PRIMARY KEY);".
        sb.append(");");
        sb.deleteCharAt(sb.lastIndexOf(","));
        try {
            sqliteHelper.createTableBySql(sb.toString());
            // The geometry column and spatial index are added after the table exists; a failure is
            // only logged, so the table can remain without them.
            sqliteHelper.AddGeometryColumn(tableName, geomColumn, SRID, geometryType, null);
            //创建空间索引
            sqliteHelper.createSpatialIndex(tableName, geomColumn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Table SQL is looked up in SpTableSqlConstant.tableSqlMap by exact table name, then the
     * geometry column and spatial index are added as in createTable.
     */
    protected void createTableBySql(String tableName, String geometryType) {
        try {
            sqliteHelper.createTableBySql(SpTableSqlConstant.tableSqlMap.get(tableName));
            sqliteHelper.AddGeometryColumn(tableName, geomColumn, SRID, geometryType, null);
            //创建空间索引
            sqliteHelper.createSpatialIndex(tableName, geomColumn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens when the database file is gone or the connection check fails; synchronized together
     * with closeDatabase.
     */
    public synchronized void openDatabase() {
        if (!new File(dbPath + "/" + dbName).exists() || !sqliteHelper.checkDbConnect()) {
            sqliteHelper.openOrCreateDatabase(dbPath, dbName);
        }
        downloading = true;
    }

    public synchronized void closeDatabase() {
        realCloseDatabase();
    }

    /**
     * Clears downloading at once so imports stop. A separate thread then shuts down the executor,
     * polls until every queued layer task has finished, and only then closes the helper, so this
     * method returns before the connection is closed.
     */
    public synchronized void realCloseDatabase() {
        downloading = false;
        new Thread() {
            public void run() {
                executor.shutdown();
                while (true) {
                    if (executor.isTerminated()) {
                        break;
                    }
                }
                if (sqliteHelper != null)
                    sqliteHelper.close();
            }
        }.start();
    }

    /**
     * 更新平台数据
     */
    public long updateOverLay(Overlay overlay, String tabletName, Map<String, String> where, Map<String, String> updateMap, Geometry jtsGeom) {
        // Adds columns for any new attribute keys, derives the geometry from the overlay when none
        // is passed, and builds "UPDATE t SET f= 'v', geom = 'WKT' WHERE k= 'v' AND ...". userId
        // is put into the caller's where map, so that map is changed.
        try {
            CheckOverlayField(overlay, tabletName, jtsGeom);
            //user 相关
            where.put("userId", LoginManager.getInstance().getCurrentUser().getUserId());

            // Local reader with the same SRID and factory as the shared mWKTReader.
            GeometryFactory mGeometryFactory =
                    new GeometryFactory(new PrecisionModel(), SRID,
                            CoordinateArraySequenceFactory.instance());
            WKTReader wktReader = new WKTReader(mGeometryFactory);
            if (jtsGeom == null) {
                jtsGeom = wktReader.read(JTSGeometryUtil.toWkt(overlay));

            }

            //先处理更新的属性字段，再更新jtsGeom
            String sql = "UPDATE " + tabletName + " ";
            sql += "SET ";
            if (updateMap != null && updateMap.size() > 0) {//如果需要修改属性，则处理属性字段
                for (String fileName : updateMap.keySet()) {
                    sql += fileName + "= " + quote(updateMap.get(fileName)) + ", ";
                }
                // The geometry is written as its WKT text, through Geometry.toString.
                sql += "geom = '" + jtsGeom + "' WHERE ";
            } else {//如果仅仅需要修改空间信息字段
                sql += "geom = '" + jtsGeom + "' WHERE ";
            }

            for (Iterator<Map.Entry<String, String>> it = where.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> item = it.next();
                String key = item.getKey();
                // Conditions with empty values are left out of the WHERE clause; a null value
                // throws here, and the catch then returns 0.
                if (where.get(key).isEmpty()) {
                    continue;

                } else {
                    sql += key + "= " + quote(where.get(key)) + " AND ";
                }
            }
            // Cuts the final "AND " (four characters) and leaves the preceding space.
            sql = sql.substring(0, sql.length() - 4);//去掉最后的 AND
            long row = sqliteHelper.exec(sql);
            if(row == 0){
                sql = sql.replaceAll(", 3587",", 3857");
                row = sqliteHelper.exec(sql);
            }
            // The index is keyed by "id" for tables whose names contain "附属" and by "bh"
            // otherwise; with no key value in where the index is not touched.
            String key = "bh";
            if (tabletName.contains("附属")) {
                key = "id";
            }
            String rowKey = where.get(key);
            if(!TextUtils.isEmpty(rowKey)) {
                // Fallback bounds used when there is no geometry; otherwise the geometry's
                // envelope replaces them.
                double maxX = 136;
                double minX = 73;
                double minY = 3;
                double maxY = 54;

                if (jtsGeom != null) {
                    Envelope env = jtsGeom.getEnvelopeInternal();
                    minX = env.getMinX();
                    maxX = env.getMaxX();
                    minY = env.getMinY();
                    maxY = env.getMaxY();
                }
                sqliteHelper.insertOrUpdateGeometryIndex(tabletName, rowKey,
                        minX, maxX, minY, maxY);
            }
            // Returns the count reported by sqliteHelper.exec, or 0 after any exception.
            return row;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Adds any missing columns, then runs UPDATE for the attributes only: geometry and the spatial
     * index are left as they are. Unlike updateOverLay, empty values stay in the WHERE clause.
     * Example: {status: 2} with where {bh: A1} gives "UPDATE t SET status= '2' WHERE bh= 'A1' AND
     * userId= 'u'", with map order deciding clause order.
     */
    public long updateAttribute(String tabletName, Map<String, String> where, Map<String, String> updateMap) {
        try {
            for (String field : updateMap.keySet()) {
                checkAndAlterColumn(field, tabletName);
            }
            //user 相关
            where.put("userId", LoginManager.getInstance().getCurrentUser().getUserId());

            String sql = "UPDATE " + tabletName + " ";
            sql += "SET ";
            for (String fileName : updateMap.keySet()) {
                sql += fileName + "= " + quote(updateMap.get(fileName)) + ",";
            }
            // Removes the trailing comma of the SET list.
            sql = sql.substring(0, sql.length() - 1);
            sql += " WHERE ";

            for (String key : where.keySet()) {
                sql += key + "= " + quote(where.get(key)) + " AND ";
            }
            sql = sql.substring(0, sql.length() - 4);//去掉最后的 AND
            LogUtil.d("yaowangyw", "updateOverLay: " + sql);


            long row = sqliteHelper.exec(sql);

            return row;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 添加字段
     */
    public void AlterColumn(String fileName, String tabletName) {
        // Adds a TEXT column with no default, so existing rows hold NULL in it.
        String sql = "ALTER TABLE " + tabletName + " ADD  " + fileName + " TEXT";
        sqliteHelper.exec(sql);
    }

    /**
     * 判断数据表是否缺少某字段，缺少时返回true
     */
    public boolean checkColumn(String fileName, String tabletName) throws Exception {
        // Compares names case-insensitively and returns true only when no column matches; a null
        // column list from the helper is turned into an exception.
        List<String> columnNames = sqliteHelper.getAllFieldsName(tabletName);
        if (columnNames == null)
            throw new Exception("找不到对应的行列");

        for (String columnName : columnNames) {
            if (columnName.toLowerCase().equals(fileName.toLowerCase())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Case-insensitive single-column variant that adds the column when it is missing.
     */
    public void checkAndAlterColumn(String field, String tabletName) {
        boolean containsField = false;
        List<String> fields = sqliteHelper.getAllFieldsName(tabletName);
        for (String _field : fields) {
            if (_field.toLowerCase().equals(field.toLowerCase())) {
                containsField = true;
                break;
            }
        }
        if (!containsField) {
            AlterColumn(field, tabletName);
        }
    }

    /**
     * The field name is lowercased and then matched exactly against the names as the helper
     * returns them; each unmatched field is added as a TEXT column.
     */
    public void checkAndAlterColumn(List<String> fieldsName, String tabletName) {
        boolean containsField;
        List<String> fields = sqliteHelper.getAllFieldsName(tabletName);
        for (String field : fieldsName) {
            containsField = fields.contains(field.toLowerCase());
            if (!containsField) {
                AlterColumn(field, tabletName);
            }
        }
    }

    /**
     * The attribute map comes from the overlay's related object and is replaced by the geometry's
     * user data when present. Both are cast to HashMap, so another type throws to the caller. Each
     * key without a column is added, one failure does not stop the rest, and taskId is always
     * ensured last.
     */
    public void CheckOverlayField(Overlay overlay, String tabletName, Geometry jtsGeom) {
        Map<String, String> fileds = new HashMap<>();
        //取overlay的属性字段
        if (overlay != null && ((OverlayWithIW) overlay).getRelatedObject() != null) {
            fileds = (HashMap<String, String>) (((OverlayWithIW) overlay).getRelatedObject());
        }
        //取geometry的属性字段
        if (jtsGeom != null && jtsGeom.getUserData() != null) {
            fileds = (HashMap<String, String>) jtsGeom.getUserData();
        }

        for (Iterator<Map.Entry<String, String>> it = fileds.entrySet().iterator(); it.hasNext(); ) {
            String filedName = it.next().getKey();
            try {
                if (checkColumn(filedName, tabletName))
                    AlterColumn(filedName, tabletName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CheckTaskColumn(tabletName);

    }

    /**
     * Adds the taskId column when it is absent; errors are only logged.
     */
    public void CheckTaskColumn(String table) {
        try {
            if (checkColumn("taskId", table))
                AlterColumn("taskId", table);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 插入数据
     */
    @SuppressLint("CheckResult")
    public void insertOverlay(Overlay overlay, String tabletName, Geometry jtsGeom, String taskId, String userId) {
        // Builds "INSERT INTO t (cols...,geom) VALUES(...,'WKT')" from the attribute map, adding
        // usfl, taskId and userId, then records the row's envelope in the bounding-box index.
        try {
            Map<String, Object> fileds = new HashMap<>();
            CheckOverlayField(overlay, tabletName, jtsGeom);
            Geometry geom;
            //将基于osmdroid的overlay类型转为geometry
            if (overlay != null && ((OverlayWithIW) overlay).getRelatedObject() != null) {
                // This is the overlay's own map, so the usfl, taskId and userId values put below
                // are written into it.
                fileds = (HashMap<String, Object>) (((OverlayWithIW) overlay).getRelatedObject());
                geom = mWKTReader.read(JTSGeometryUtil.toWkt(overlay));
            } else {
                geom = jtsGeom;
            }
            //优先使用geometry自带的属性字段
            if (jtsGeom != null && jtsGeom.getUserData() != null) {
                fileds = (HashMap<String, Object>) jtsGeom.getUserData();
                geom = jtsGeom;
            }
            //通过sql语句
            StringBuilder sql = new StringBuilder();
            sql.append("INSERT INTO " + tabletName + " ");
            sql.append("("); //拼接第一层括号


            Iterator<Map.Entry<String, Object>> iterator = fileds.entrySet().iterator();
            StringBuilder columnsBuilder = new StringBuilder();
            StringBuilder valuesBuilder = new StringBuilder();
            List<String> fieldsName = new ArrayList<>();
            while (iterator.hasNext()) {
                fieldsName.add(iterator.next().getKey());
            }

            //将当前用户保存，以及离线任务标识存储到数据中，以后更新平台数据使用
            if (!fieldsName.contains("usfl")) {
                fieldsName.add("usfl");
            }
            // usfl defaults to "1" when the attributes have no value for it.
            if (fileds.get("usfl") == null) {
                fileds.put("usfl", "1");
            }

            // taskId and userId are stored only when non-empty; otherwise those columns are left
            // out of the insert.
            if (!TextUtils.isEmpty(taskId)) {
                fieldsName.add("taskId");
                fileds.put("taskId", taskId);
            }
            if (!TextUtils.isEmpty(userId)) {
                fieldsName.add("userId");
                fileds.put("userId", userId);
            }
            checkAndAlterColumn(fieldsName, tabletName);

            for (String key : fieldsName) {
                columnsBuilder.append(key + ",");
                // In "底图桥梁", an empty or null-like bh value is replaced in the statement by a
                // random UUID.
                if (tabletName.equals("底图桥梁") && "bh".equalsIgnoreCase(key) && (TextUtils.isEmpty(String.valueOf(fileds.get(key))) || StringUtil.isNull(String.valueOf(fileds.get(key))))) {//底图桥梁表单插入空bh则自动生成
                    valuesBuilder.append("'");
                    valuesBuilder.append(UUID.randomUUID().toString());
                    valuesBuilder.append("', ");
                } else {
                    // Null or null-like values are written as empty strings, others are quoted,
                    // e.g. {bh: A1, name: null} yields 'A1', '',.
                    valuesBuilder.append(fileds.get(key) != null && !StringUtil.isNull(String.valueOf(fileds.get(key))) ? quote(fileds.get(key)) + ", " : "'',");
                }
            }


            columnsBuilder.append("geom)");//拼接第一层括号最后的geom
            valuesBuilder.append("'" + geom + "'");//第二层括号的wkt字符串
            sql.append(columnsBuilder).append(" VALUES(" + valuesBuilder + ")");
            //拼接后sql如下
            //INSERT INTO pipeLine(table_name1,table_name2,table_name3,table_name4,geom) VALUES('xx','yy','zz','aa','wkt')

            sqliteHelper.exec(sql.toString());

            //rtree 索引
            double minX = 73, maxX = 136, minY = 3, maxY = 54;
            if (geom != null) {
                Envelope envelope = geom.getEnvelopeInternal();
                minX = envelope.getMinX();
                maxX = envelope.getMaxX();
                minY = envelope.getMinY();
                maxY = envelope.getMaxY();
            }
            String key_bh;
            if (tabletName.contains("附属")) {
                key_bh = "id";
            } else {
                key_bh = "bh";
            }
            // The key value is read from the attribute map; when it is missing, the exception
            // comes after the row has already been inserted.
            sqliteHelper.insertOrUpdateGeometryIndex(tabletName, fileds.get(key_bh).toString(),
                    minX, maxX, minY, maxY);
        } catch (Exception e) {
            // Failures are reported to crash reporting and swallowed, so callers such as the
            // import loop never see them.
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }

    }

    /**
     * Example: user u1 and task t9 give "DELETE FROM t WHERE userId = 'u1' AND taskId = 't9'"; an
     * empty taskId matches rows whose taskId IS NULL.
     */
    public void deleteDatasByUserId(String tabletName, String userId, String taskId) {
        try {
            String sql = "DELETE FROM " + tabletName + " WHERE userId = " + quote(userId) + " AND taskId " + (TextUtils.isEmpty(taskId) ? "IS NULL" : "= " + quote(taskId));
            sqliteHelper.exec(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除对应字段对应值
     */
    public boolean deleteByCol(String tabletName, String col, String value) {
        // Deletes the current user's rows where col equals value; table and column names are
        // inserted unquoted. Returns true whenever exec does not throw, even when no row matched,
        // and the spatial index is left as it is.
        try {
            String userId = LoginManager.getInstance().getCurrentUser().getUserId();
            String sql = "DELETE FROM " + tabletName + " WHERE " + col + " = " + quote(value);
            sql += " AND userId  = " + quote(userId);
            sqliteHelper.exec(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除bh
     */
    public boolean deleteByBh(String tabletName, String bh) {
        // Same as deleteByCol with the BH column fixed.
        try {
            String userId = LoginManager.getInstance().getCurrentUser().getUserId();
            String sql = "DELETE FROM " + tabletName + " WHERE BH = " + quote(bh);
            sql += " AND userId  = " + quote(userId);
            sqliteHelper.exec(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除条件为id
     */
    public boolean deleteById(String tabletName, String id) {
        // Same as deleteByCol with the id column fixed.
        try {
            String userId = LoginManager.getInstance().getCurrentUser().getUserId();
            String sql = "DELETE FROM " + tabletName + " WHERE id = " + quote(id);
            sql += " AND userId  = " + quote(userId);
            sqliteHelper.exec(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询shp设备
     */
    public List<AGShape> queryShapfile(String tabletName, Geometry geometry) {
        // Queries without an area filter.
        return queryShapfile(tabletName, geometry, null);
    }

    /**
     * 查询shp设备 按类型查询
     */
    public List<AGShape> queryShapfile(String tabletName, Geometry geometry, String where) {
        // Rows come from the helper's indexed query, which uses the key column, the optional where
        // text, the bounds, random order and queryLimit. Each row becomes an AGShape whose WKT and
        // geometry come from its "geom" value.
        List<AGShape> shapes = new ArrayList<>();

        // Also sets downloading to true as a side effect.
        openDatabase();
        String sql;
        List<SQLiteFieldInfo> fieldInfo = sqliteHelper.getFields(tabletName);
        sql = "SELECT ";
        if (fieldInfo == null || fieldInfo.size() == 0) {
            sql += "*";
        } else {
            for (int i = 0; i < fieldInfo.size(); i++) {
                SQLiteFieldInfo field = fieldInfo.get(i);
                if ("geom".equals(field.getName())) {
                    sql += "AsText(geom)";
                } else {
                    sql += field.getName();
                }
                if (i != fieldInfo.size() - 1) {
                    sql += " ,";
                }
            }
        }
        sql += " FROM " + tabletName;

        if (!TextUtils.isEmpty(where))
            sql += " WHERE " + where;

        if (geometry != null) {
            sql = TextUtils.isEmpty(where) ? sql + " WHERE " : sql + " AND";

            //取交集的版本;
            sql += " MBRIntersects(GeomFromText('" + geometry + "'),geom)";
        }
        sql += " ORDER BY " + (tabletName.contains("房屋") ? "cast(fwmj as integer)" : "RANDOM()") + " ASC" + " limit " + queryLimit;

        try {
            if (!new File(dbPath).exists()) {
                return new ArrayList<>();
            }
            openDatabase();

            String key = "bh";
            if (tabletName.contains("附属")) {
                key = "id";
            }

            // Without a query geometry the bounds span the whole longitude/latitude range;
            // otherwise the geometry's envelope is used.
            double minX = -180;
            double maxX = 180;
            double minY = -90;
            double maxY = 90;
            if (geometry != null) {
                Envelope envelope = geometry.getEnvelopeInternal();
                minX = envelope.getMinX();
                maxX = envelope.getMaxX();
                minY = envelope.getMinY();
                maxY = envelope.getMaxY();
            }
            List<Map<String, String>> result = sqliteHelper.query(tabletName, key, where, minX, maxX, minY, maxY, "RANDOM()", queryLimit);

            for (Map<String, String> record : result) {
                AGShape shape = new AGShape();
                // The cast assumes the helper returns HashMap records.
                shape.setFileds((HashMap<String, String>) record);
                shape.setWkt(record.get("geom"));
                shape.setGeometry(JTSGeometryUtil.wktToGeometry(record.get("geom")));

                shapes.add(shape);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only when fewer than 10 shapes came back and an area was given, shapes are sorted by the
        // distance from their centroid to the query centroid. Shapes without a geometry compare
        // equal, and larger results keep the helper's order.
        if (shapes.size() < 10 && geometry != null) {
            final Point center =  geometry.getCentroid();
            Collections.sort(shapes, new Comparator<AGShape>() {
                @Override
                public int compare(AGShape o1, AGShape o2) {
                    if(o1.getGeometry() != null && o2.getGeometry() != null){
                        Point cp1 =  o1.getGeometry().getCentroid();
                        Point cp2 =  o2.getGeometry().getCentroid();
                        return Double.compare(JTSGeometryUtil.getTwoPointDistance(cp1, center),JTSGeometryUtil.getTwoPointDistance(cp2, center));
                    }
                    return 0;
                }
            });
        }
        return shapes;
    }

    /*
     * 查询shp设备对应字段的值的数量
     */
    public long countShapefile(String tabletName, String where, String value) {
        // The condition is joined raw as where + "=" + value, so text values must arrive already
        // quoted, e.g. "type" and "'1'" give type='1'.
        return sqliteHelper.count(tabletName, where + "=" + value);
    }

    /**
     * 根据ID查询要素
     */
    public AGShape queryShapeFileById(String tableName, String id) {
        // Selects all columns of the rows whose BH equals id and uses the first one. The WKT is
        // read from "AsText(geom)", or from "geom" when that is empty. Returns null when the
        // database path is missing or no row matches.
        AGShape shape = null;

        List<SQLiteFieldInfo> fieldInfo = sqliteHelper.getFields(tableName);
        String sql = "SELECT ";
        if (fieldInfo == null || fieldInfo.size() == 0) {
            sql += "*";
        } else {
            for (int i = 0; i < fieldInfo.size(); i++) {
                SQLiteFieldInfo field = fieldInfo.get(i);
                if ("geom".equals(field.getName())) {
                    sql += "AsText(geom)";
                } else {
                    sql += field.getName();
                }

                if (i != fieldInfo.size() - 1) {
                    sql += " ,";
                }
            }
        }

        sql += " FROM " + tableName + " WHERE BH = " + quote(id) + "; ";
        try {
            if (!new File(dbPath).exists()) {
                return null;
            }
            sql = "SELECT * FROM " + tableName + " WHERE BH = " + quote(id) + "; ";
            List<Map<String, String>> result = sqliteHelper.query(sql);
            Map<String, String> mp = new HashMap<>();
            if (result != null && result.size() > 0) {
                mp = result.get(0);
                shape = new AGShape();
                shape.setFileds((HashMap<String, String>) mp);
                String wkt = mp.get("AsText(geom)");
                if (StringUtil.isEmpty(wkt)) {
                    wkt = mp.get("geom");
                }
                shape.setWkt(wkt);
                shape.setGeometry(JTSGeometryUtil.wktToGeometry(wkt));
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shape;
    }


    /**
     * Replaces the pool when it has been shut down, for example by realCloseDatabase, so a
     * reference obtained earlier can be a pool that no longer accepts tasks.
     */
    public ExecutorService getLayerExecutor() {
        if (executor.isTerminated() || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(6);
        }
        return executor;
    }

}
