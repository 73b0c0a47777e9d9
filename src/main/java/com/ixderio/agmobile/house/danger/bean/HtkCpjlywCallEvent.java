/*
 * Serializable one-field event wrapping the htkCpjlyw string; the constructor takes it, and
 * gethtkCpjlyw/sethtkCpjlyw read or replace it without checks.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

public class HtkCpjlywCallEvent implements Serializable {
    private String htkCpjlyw;

    public HtkCpjlywCallEvent(String htkCpjlyw) {
        this.htkCpjlyw = htkCpjlyw;
    }

    public String gethtkCpjlyw() {
        return htkCpjlyw;
    }

    public void sethtkCpjlyw(String htkCpjlyw) {
        this.htkCpjlyw = htkCpjlyw;
    }
}
