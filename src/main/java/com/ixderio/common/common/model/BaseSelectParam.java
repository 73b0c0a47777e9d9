package com.ixderio.common.common.model;

import com.ixderio.agmobile.common.lib.location.DetailAddress;

import java.io.Serializable;

/**
 * A place chosen on the map: its address text and the detailed address with coordinates.
 */
public class BaseSelectParam implements Serializable {

    private String addr;
    private DetailAddress detailAddress;

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public DetailAddress getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(DetailAddress detailAddress) {
        this.detailAddress = detailAddress;
    }
}
