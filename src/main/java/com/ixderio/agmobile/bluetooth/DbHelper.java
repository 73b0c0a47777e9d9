/*
 * Keeps one shared, static LiteOrm cascade instance for saving and querying entity objects. init
 * or createDb must run before save or any query, because those methods call the static liteOrm
 * field directly. getInstance lazily creates one helper object, but every helper uses the same
 * ORM.
 */
package com.ixderio.agmobile.bluetooth;

import android.content.Context;

import com.ixderio.common.orm.LiteOrm;
import com.ixderio.common.orm.db.DataBaseConfig;
import com.ixderio.common.orm.db.assit.QueryBuilder;

import java.util.ArrayList;

/**
 * 数据存储，使用LiteOrm进行管理
 *
 */
class DbHelper {

    private DbHelper() {
    }

    static DbHelper instance;

    // 自定义数据库，支持级联关系的创建
    static LiteOrm liteOrm;                  // LiteOrm

    static String DEFAULT_DB_NAME = "dlh_loc_db";         // DB名称
    static int DEFAULT_DB_VERSION = 1;                   // DB版本

    private static String appName = "agmobile";

    /**
     * 创建数据库
     *
     * @param context
     */
    static void createDb(Context context, String dbName, int dbVersion) {
        // The ".db" suffix is added here, so the defaults produce the file name "dlh_loc_db.db".
        String db = dbName + ".db";
        DataBaseConfig config = new DataBaseConfig(context);
        config.dbName = db;
        config.debugged = true; // open the log
        config.dbVersion = dbVersion;
        // No upgrade callback is set, so nothing here handles a change of dbVersion.
        config.onUpdateListener = null;
        // Each call builds a new ORM and replaces the shared one, so every helper switches to the
        // last database created.
        liteOrm = LiteOrm.newCascadeInstance(config);
    }

    /**
     * 初始化数据库
     *
     * @param context
     */
    static void init(Context context) {
        createDb(context, DEFAULT_DB_NAME, DEFAULT_DB_VERSION);
    }

    static DbHelper getInstance() {
        if (instance == null) {
            synchronized (DbHelper.class) {
                if (instance == null) {
                    instance = new DbHelper();
                }
            }
        }
        return instance;
    }

    <T> void save(T tip) {
        liteOrm.save(tip);
    }

    <T> ArrayList<T> query(QueryBuilder query) {
        return liteOrm.query(query);

    }

    <T> ArrayList<T> getQueryAll(Class<T> claxx) {
        // A QueryBuilder with only the class and no conditions returns every stored row of that
        // type.
        return liteOrm.query(new QueryBuilder(claxx));
    }
}
