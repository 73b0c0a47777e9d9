/*
 * Serializable event holding one sfwfjs string, passed in at construction and readable or
 * replaceable through its accessors.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

public class SfwfjsCallEvent implements Serializable {
    private String sfwfjs;

    public SfwfjsCallEvent(String sfwfjs) {
        this.sfwfjs = sfwfjs;
    }

    public String getSfwfjs() {
        return sfwfjs;
    }

    public void setSfwfjs(String sfwfjs) {
        this.sfwfjs = sfwfjs;
    }
}
