/*
 * Stores a LogData record through LogStore only when its action type is one of a fixed set of
 * codes. Other records are dropped without notice. getLogs reads back whatever LogStore has saved.
 */
package com.ixderio.agmobile.bluetooth;

import com.ixderio.agmobile.bluetooth.model.LogData;

import java.util.List;

/**
 * Description: 日志管理类，只记录指定操作类型的日志
 */

public class LogManager {

    private int[] actionTypes = new int[]{1,2,11,12,21,24,25,62,64,65,71,22,23,91};
    private LogStore logStore;

    LogManager(DbHelper orm) {
        this.logStore = new LogStore(orm);
    }

    void record(LogData logData){
        int actionType = logData.getActionType();
        if(isTracked(actionType)){
            logStore.saveLog(logData);
        }
    }

    /**
     * 获取所有日志
     * @return 日志列表
     */
    public List<LogData> getLogs(){
        return logStore.loadLogs();
    }

    /**
     * Scans the array in a linear loop; it is small enough that this is cheap.
     */
    private boolean isTracked(int actionType){
        for(int tmp : actionTypes){
            if(actionType == tmp){
                return true;
            }
        }
        return false;
    }
}
