/*
 * One area entry; value has a getter but no setter here.
 */
package com.ixderio.common.mine.model;

/**
 * 一个行政区划（common/getQualityInspectOnetouchAllowed 的一项），value 为区划代码。
 */
public class AreaBean {

    private String value;

    public String getValue() {
        return value;
    }
}
