/*
 * Holds one form's data for saving: text fields in strMap and lists of FileBean in fileMap. Both
 * maps are kept as passed in, and both are null until their setters are called.
 */
package com.ixderio.agmobile.common.view.combineview.bean;

import com.ixderio.agmobile.common.lib.model.FileBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * 保存表单Bean
 */
public class MultiForm implements Serializable {
    private Map<String, String> strMap;

    /**
     * Each key maps to a list of FileBean objects, so one field can carry several files.
     */
    private Map<String, ArrayList<FileBean>> fileMap;

    public Map<String, String> getStrMap() {
        return strMap;
    }

    public void setStrMap(Map<String, String> strMap) {
        this.strMap = strMap;
    }

    public Map<String, ArrayList<FileBean>> getFileMap() {
        return fileMap;
    }

    public void setFileMap(Map<String, ArrayList<FileBean>> fileMap) {
        this.fileMap = fileMap;
    }
}
