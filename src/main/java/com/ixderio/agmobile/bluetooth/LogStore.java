/*
 * Saves LogData rows through the DbHelper given to the constructor and reads all of them back,
 * highest logId first.
 */
package com.ixderio.agmobile.bluetooth;

import com.ixderio.agmobile.bluetooth.model.LogData;
import com.ixderio.common.orm.db.assit.QueryBuilder;

import java.util.List;

/**
 *
 * 数据库相关操作
 */

class LogStore {
    private DbHelper database;

    /**
     * 设置数据库
     *
     * @param dbHelper 数据库
     */
    LogStore(DbHelper dbHelper) {
        database = dbHelper;
    }

    //  ( ・᷄∩・᷅ ) 以下是日志数据操作
    //-----------------------Log----------------------------

    /**
     * 保存日志字段
     *
     * @param logData 日志
     */
    void saveLog(LogData logData) {
        database.save(logData);
    }

    /**
     * 查询所有日志
     *
     * @return 返回日志列表loggerList
     */
    List<LogData> loadLogs() {
        QueryBuilder qb = new QueryBuilder(LogData.class);
        // Descending order on logId puts the highest id first. No filter is added, so every stored
        // log is returned.
        qb.appendOrderDescBy("logId");
        return database.query(qb);
    }
}
