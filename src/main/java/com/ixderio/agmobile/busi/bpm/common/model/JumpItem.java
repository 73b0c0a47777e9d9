package com.ixderio.agmobile.busi.bpm.common.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The screen a form button or field opens (widget property "jumpToActivity") and the extras put
 * into its intent.
 */
public class JumpItem implements Serializable {

    private Class<?> clazz;
    private Map<String, Serializable> params;

    public Class<?> getClazz() {
        return clazz;
    }

    public Map<String, Serializable> getParams() {
        return params;
    }
}
