package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The last review of a danger record (yhpcReview/getOne): its type and the field values it
 * changed, by field name.
 */
public class DangerHisListBean implements Serializable {
    private String type;
    private Map<String, Object> map;

    public DangerHisListBean(String type, Map<String, String> map) {
        this.type = type;
        this.map = new HashMap<>(map);
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getMap() {
        return map;
    }
}
