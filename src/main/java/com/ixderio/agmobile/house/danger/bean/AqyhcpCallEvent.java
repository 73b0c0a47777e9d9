/*
 * Carries one aqyhcp string as a serializable event payload; it is set in the constructor and can
 * be replaced later.
 */
package com.ixderio.agmobile.house.danger.bean;

import java.io.Serializable;

/**
 * @desc 携带aqyhcp值的事件bean
 */
public class AqyhcpCallEvent implements Serializable {
    private String aqyhcp;

    public AqyhcpCallEvent(String aqyhcp) {
        this.aqyhcp = aqyhcp;
    }

    public String getAqyhcp() {
        return aqyhcp;
    }

    public void setAqyhcp(String aqyhcp) {
        this.aqyhcp = aqyhcp;
    }
}
