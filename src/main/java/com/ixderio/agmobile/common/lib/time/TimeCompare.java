/*
 * Holds one difference value that cannot change; a negative value means the end time comes before
 * the start.
 */
package com.ixderio.agmobile.common.lib.time;

/**
 * 两个时间的比较结果：difference 是结束时间减开始时间，单位由 TimeUtil.compareDate 的 type 决定。
 */
public class TimeCompare {

    private final long difference;

    public TimeCompare(long difference) {
        this.difference = difference;
    }

    public long getDifference() {
        return difference;
    }
}
