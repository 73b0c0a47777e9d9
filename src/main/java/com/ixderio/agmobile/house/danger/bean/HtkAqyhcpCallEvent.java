/*
 * Serializable one-field event carrying the qyhpdqk string, set at construction and replaceable
 * through getqyhpdqk/setqyhpdqk.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

public class HtkAqyhcpCallEvent implements Serializable {
    private String qyhpdqk;

    public HtkAqyhcpCallEvent(String qyhpdqk) {
        this.qyhpdqk = qyhpdqk;
    }

    public String getqyhpdqk() {
        return qyhpdqk;
    }

    public void setqyhpdqk(String qyhpdqk) {
        this.qyhpdqk = qyhpdqk;
    }
}
