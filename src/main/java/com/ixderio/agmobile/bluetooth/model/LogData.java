/*
 * Describes one logged Bluetooth operation as a row of the local LogData table through the ORM
 * annotations: which action was attempted, when, the payload it produced and an error code. The
 * action constants form a code space grouped roughly by tens per device feature. getActionString
 * turns a stored code back into a Chinese label for display.
 */
package com.ixderio.agmobile.bluetooth.model;

import com.ixderio.common.orm.db.annotation.PrimaryKey;
import com.ixderio.common.orm.db.annotation.Table;
import com.ixderio.common.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.Date;

/**
 * 描述：蓝牙操作结果日志到本地
 */
@Table("LogData")
public class LogData implements Serializable {

    /**
     * 日志类型
     */
    //连接
    public static final int ACTION_UNKNOWN = 0; //未知
    public static final int ACTION_CONNECT = 1;
    public static final int ACTION_DISCONNECT = 2;

    //定位、测距、姿态、卫星
    public static final int ACTION_LOC_SELF = 11;
    public static final int ACTION_LOC_TAR = 12;
    public static final int ACTION_LOC_STATE = 13;
    public static final int ACTION_LOC_SAT = 14;

    //指南针
    public static final int ACTION_MEASURE = 21;
    /**
     * Measuring (21) shares the 20s with these compass codes and the laser codes, so the grouping
     * by tens is loose and a new code must be checked against every existing value.
     */
    public static final int ACTION_COMPASS_ACC_SET = 22;
    public static final int ACTION_COMPASS_MAG_SET = 23;

    //激光
    public static final int ACTION_LASER_OPEN = 24;
    public static final int ACTION_LASER_CLOSE = 25;

    //精度小硬件
    public static final int ACTION_ACCURACY = 51;

    //其他
    public static final int ACTION_POWER = 31;
    public static final int ACTION_PRODUCT = 41;
    public static final int ACTION_BT_SET = 71;
    public static final int ACTION_SN_SET = 91;

    // ACTION_CORS ----------------------------------------
    public static final int ACTION_CORS_STATE = 61;   //获取CORS状态
    /**
     * The CORS codes run 61 to 65 as a block. Any new action needs a value not used by any
     * constant here, because duplicate case labels in getActionString do not compile.
     */
    public static final int ACTION_CORS_SET_CONFIG = 62;   //设置CORS
    public static final int ACTION_CORS_GET_CONFIG = 63;   //获取CORS设置
    public static final int ACTION_CORS_CLOSE = 64;   //关闭CORS连接
    public static final int ACTION_CORS_CONNECT = 65;   //打开CORS连接

    /**
     * The key is marked for auto-increment assignment by the ORM, so new entries should leave
     * logId at its default.
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int logId;
    /**
     * Holds one of the ACTION_ constants above. It is a plain int, so any value is accepted
     * without checking.
     */
    private int actionType;
    private Date time;
    /**
     * Any BaseBluetoothData subclass can be stored here, for example AccuracyData or MeasureData,
     * and whoever reads it back has to check the concrete type.
     */
    private BaseBluetoothData result;
    private int errorCode;

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public BaseBluetoothData getResult() {
        return result;
    }

    public void setResult(BaseBluetoothData result) {
        this.result = result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Looks up actionType in a switch and returns its label; for example, 62 gives "设置CORS". A
     * code without a case falls to default and returns an empty string. That differs from 0, which
     * is labelled "未知操作", so callers can tell an unmapped code from an explicit unknown one.
     */
    public String getActionString() {
        String actionString = "";
        switch (actionType) {
            case ACTION_UNKNOWN:
                actionString = "未知操作";
                break;
            case ACTION_CONNECT:
                actionString = "连接设备";
                break;
            case ACTION_DISCONNECT:
                actionString = "断开设备";
                break;
            case ACTION_LOC_SELF:
                actionString = "定位";
                break;
            case ACTION_LOC_TAR:
                actionString = "定位目标点";
                break;
            case ACTION_LOC_STATE:
                actionString = "获取定位状态";
                break;
            case ACTION_LOC_SAT:
                actionString = "获取卫星数";
                break;
            case ACTION_MEASURE:
                actionString = "测距";
                break;
            case ACTION_COMPASS_ACC_SET:
                actionString = "指南针加速度校正";
                break;
            case ACTION_COMPASS_MAG_SET:
                actionString = "指南针磁场校正";
                break;
            case ACTION_POWER:
                actionString = "获取电量";
                break;
            case ACTION_PRODUCT:
                actionString = "获取产品信息";
                break;
            case ACTION_BT_SET:
                actionString = "蓝牙设置";
                break;
            case ACTION_SN_SET:
                actionString = "设备SN配置";
                break;
            case ACTION_LASER_OPEN:
                actionString = "激光开启";
                break;
            case ACTION_LASER_CLOSE:
                actionString = "激光关闭";
                break;
            case ACTION_CORS_STATE:
                actionString = "获取CORS状态";
                break;
            case ACTION_CORS_SET_CONFIG:
                actionString = "设置CORS";
                break;
            case ACTION_CORS_GET_CONFIG:
                actionString = "获取CORS设置";
                break;
            case ACTION_CORS_CLOSE:
                actionString = "关闭CORS连接";
                break;
            case ACTION_CORS_CONNECT:
                actionString = "打开CORS连接";
                break;
            case ACTION_ACCURACY:
                actionString = "获取精度";
                break;
            default:
                break;
        }
        return actionString;
    }
}
