/*
 * Holds one CORS account reply. Only state is used for one query kind, and ip, port and mount for
 * the other. Fields that the reply does not set keep their defaults: 0 or null.
 */
package com.ixderio.agmobile.bluetooth.model;

import java.io.Serializable;

/**
 * 描述：CORS 差分账户（SCMDCORS,1 返回连接状态；SCMDCORS,2 返回 ip、端口、挂载点）
 */
public class CorsData extends BaseBluetoothData implements Serializable {

    /**
     * The connection state code, stored as given; no values are defined here.
     */
    private int state;
    private String ip;
    /**
     * Kept as text, so no numeric range is checked.
     */
    private String port;
    private String mount;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getMount() {
        return mount;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }
}
