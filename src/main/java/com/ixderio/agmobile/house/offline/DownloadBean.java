/*
 * Holds two text values behind getters only; with no setters or constructor, only reflection or
 * deserialization can fill them.
 */
package com.ixderio.agmobile.house.offline;

import java.io.Serializable;

/**
 * 离线数据下载列表的一项：名称和大小
 */
public class DownloadBean implements Serializable {

    private String title;
    private String size;

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }
}
