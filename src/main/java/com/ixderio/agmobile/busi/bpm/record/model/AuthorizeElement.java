/*
 * Holds the permission entry for one form field or button, persisted through Realm. The read-only
 * and hidden flags are stored as strings, and isReadOnly and isHidden turn them into booleans. "1"
 * means true, "0" or null means false, and any other text goes through Boolean.parseBoolean.
 */
package com.ixderio.agmobile.busi.bpm.record.model;

import io.realm.RealmObject;

public class AuthorizeElement extends RealmObject {
    /**
     * This field is stored and returned only; none of the methods shown reads it.
     */
    private String columnType;
    /**
     * 为0表示可读写，为1表示只读
     */
    private String isReadonly;
    /**
     * 表单或者按钮编号
     */
    private String elementCode;
    /**
     * 为1表示隐藏，为空白或其他值表示不隐藏
     */
    private String isHidden;
    /**
     * 表单或者按钮名称
     */
    private String elementName;

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public String getIsReadonly() {
        return isReadonly;
    }

    public void setIsReadonly(String isReadonly) {
        this.isReadonly = isReadonly;
    }

    /**
     * The checks run in order: null, then "1", then "0", then any other text. Boolean.parseBoolean
     * returns true only for "true" in any letter case, so "TRUE" gives true while "yes" or "2"
     * give false.
     */
    public boolean isReadOnly() {
        if (isReadonly == null) {
            return false;
        } else if (isReadonly.equals("1")) {
            return true;
        } else if (isReadonly.equals("0")) {
            return false;
        } else {
            return Boolean.parseBoolean(isReadonly);
        }
    }

    public String getElementCode() {
        return elementCode;
    }

    public void setElementCode(String elementCode) {
        this.elementCode = elementCode;
    }

    public String getIsHidden() {
        return isHidden;
    }

    /**
     * This uses the same rule as isReadOnly. For example "1" gives true, and " " (a space) falls
     * through to parseBoolean and gives false.
     */
    public boolean isHidden() {
        if (isHidden == null) {
            return false;
        } else if (isHidden.equals("1")) {
            return true;
        } else if (isHidden.equals("0")) {
            return false;
        } else {
            return Boolean.parseBoolean(isHidden);
        }
    }

    public void setIsHidden(String isHidden) {
        this.isHidden = isHidden;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }
}
