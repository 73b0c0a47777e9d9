package com.ixderio.agmobile.bluetooth.model;

import java.io.Serializable;

/**
 * 描述：蓝牙返回数据的基类。dataType is 1 for a reading parsed from a reply and -1 for a reply
 * that could not be parsed.
 */
public class BaseBluetoothData implements Serializable {

    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
