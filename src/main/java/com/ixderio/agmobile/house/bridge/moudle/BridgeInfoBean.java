/*
 * Pairs two BridgeDetailBean snapshots, his and real, read from one JSON object by Jackson;
 * unknown properties are skipped, and either snapshot stays null when its key is absent.
 */
package com.ixderio.agmobile.house.bridge.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BridgeInfoBean implements Serializable {
    private BridgeDetailBean his;
    private BridgeDetailBean real;

    public BridgeDetailBean getHis() {
        return his;
    }

    public void setHis(BridgeDetailBean his) {
        this.his = his;
    }

    public BridgeDetailBean getReal() {
        return real;
    }

    public void setReal(BridgeDetailBean real) {
        this.real = real;
    }
}
