/*
 * Paging counters for a list reply, read and set by direct field access. The two-argument
 * constructor leaves total at 0 until it is set.
 */
package com.ixderio.agmobile.common.lib.net.model;

import java.io.Serializable;

/**
 * 分页信息：page 当前页，pages 总页数，total 总条数
 */
public class PageInfo implements Serializable {

    public int page;
    public int pages;
    public int total;

    public PageInfo() {
    }

    public PageInfo(int page, int pages) {
        this.page = page;
        this.pages = pages;
    }
}
