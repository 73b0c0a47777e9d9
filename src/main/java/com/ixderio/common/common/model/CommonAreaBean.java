package com.ixderio.common.common.model;

import java.io.Serializable;

/**
 * An administrative area as the region endpoints return it. parentId is the id of the area one
 * level up.
 */
public class CommonAreaBean implements Serializable {

    private String id;
    private String label;
    private String value;
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getParentId() {
        return parentId;
    }
}
