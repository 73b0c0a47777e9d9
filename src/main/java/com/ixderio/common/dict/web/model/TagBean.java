/*
 * A read-only tag value. With no setters or constructor, its fields can be filled only by
 * reflection, such as by a JSON mapper.
 */
package com.ixderio.common.dict.web.model;

import java.io.Serializable;

/**
 * An investigation tag of an area (data/investigation/tag/list).
 */
public class TagBean implements Serializable {

    private String id;
    private String name;
    private String xzqdm;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getXzqdm() {
        return xzqdm;
    }
}
