/*
 * Stores LogData records through a DbHelper and reads them back, either in the helper's default
 * order or sorted by logId in descending order.
 */
package com.ixderio.agmobile.bluetooth;

import com.ixderio.agmobile.bluetooth.model.LogData;
import com.ixderio.common.orm.db.assit.QueryBuilder;

import java.util.List;

/**
 * 日志存储类。
 */
class LocalDao {
    private DbHelper mDatabase;

    LocalDao(DbHelper database) {
        mDatabase = database;
    }

    /**
     * 保存日志数据
     */
    void saveLogData(LogData logData) {
        mDatabase.save(logData);
    }

    /**
     * 获取日志数据
     */
    List<LogData> getLogDatas() {
        return mDatabase.getQueryAll(LogData.class);
    }

    /**
     * 按logId降序获取所有数据
     */
    List<LogData> getLogDatasDesc() {
        // The column name is a plain string, so it must match the LogData column name exactly.
        QueryBuilder qb = new QueryBuilder(LogData.class).appendOrderDescBy("logId");
        return mDatabase.query(qb);
    }
}
