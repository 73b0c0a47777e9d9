/*
 * Pairs a formatted area string with a list of CommonAreaBean entries; the setters are independent
 * and store the list by reference, so nothing here keeps the string and the list consistent.
 */
package com.ixderio.common.common.model;

import java.io.Serializable;
import java.util.List;

public class SaveCommonAreaBean implements Serializable {
    private String formatAreaString;
    private List<CommonAreaBean> list;

    public List<CommonAreaBean> getList() {
        return list;
    }

    public void setList(List<CommonAreaBean> list) {
        this.list = list;
    }

    public String getFormatAreaString() {
        return formatAreaString;
    }

    public void setFormatAreaString(String formatAreaString) {
        this.formatAreaString = formatAreaString;
    }
}
