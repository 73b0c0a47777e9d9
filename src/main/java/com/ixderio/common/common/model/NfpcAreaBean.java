/*
 * Read-only division entry: lacking setters, its code, name and parentCode stay null unless filled
 * by reflection, for instance during deserialization.
 */
package com.ixderio.common.common.model;

import java.io.Serializable;

/**
 * A division code entry of divisionCode/listByCode and listByPcCode.
 */
public class NfpcAreaBean implements Serializable {

    private String code;
    private String name;
    private String parentCode;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getParentCode() {
        return parentCode;
    }
}
