/*
 * Plain holder that Gson fills from the decrypted auth file JSON, read by AuthTaskService.
 */
package com.ixderio.agmobile.busi.common.auth;

/**
 * authfile文件的屏蔽类
 */

public class AuthResult {
    private String imei;
    /**
     * start and end are epoch milliseconds, since AuthTaskService compares them with
     * System.currentTimeMillis.
     */
    private long start;
    private long end;
    private int days;


    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
