/*
 * Serializable event carrying one tdxz string, given at construction and exposed through an
 * unchecked getter and setter.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

public class TdxzCallEvent implements Serializable {
    private String tdxz;

    public TdxzCallEvent(String tdxz) {
        this.tdxz = tdxz;
    }

    public String getTdxz() {
        return tdxz;
    }

    public void setTdxz(String tdxz) {
        this.tdxz = tdxz;
    }
}
