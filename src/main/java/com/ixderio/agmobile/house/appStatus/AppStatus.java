/*
 * Status codes: -1 marks a recycled (deleted) record, 1 a normal one.
 */
package com.ixderio.agmobile.house.appStatus;

public class AppStatus {

    /**
     * 删除状态
     */
    public static final int STATUS_RECYCLE = -1;

    /**
     * 正常状态
     */
    public static final int STATUS_NORMAL = 1;
}
