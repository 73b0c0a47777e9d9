/*
 * Holds one accuracy reading bridged from the precision hardware over Bluetooth as a serializable
 * subclass of BaseBluetoothData, so it fits the generic result slot that LogData stores. Every
 * reading field is kept as a raw String with plain getters and setters, and no parsing or range
 * checks happen here.
 */
package com.ixderio.agmobile.bluetooth.model;

import java.io.Serializable;

/**
 * 描述：精度小硬件桥接
 */
public class AccuracyData extends BaseBluetoothData implements Serializable {

    /**
     * These are payload kind codes. Other payload classes reuse the same numbers 1 and 2, so a
     * code only has meaning together with its class.
     */
    public static final int DATA_MEASURE = 1;   //测距
    public static final int DATA_LOCATION = 2;  //定位

    private String maxDistance;     //最大值
    private String rtd1;            //主板
    private String rtd2;            //测距仪
    private String sbas1;           //差分基站
    private String sbas2;           //蓝牙终端
    private String auto1;           //自动解状态
    private String auto2;           //固定解状态

    public String getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(String maxDistance) {
        this.maxDistance = maxDistance;
    }

    public String getRtd1() {
        return rtd1;
    }

    public void setRtd1(String rtd1) {
        this.rtd1 = rtd1;
    }

    public String getRtd2() {
        return rtd2;
    }

    public void setRtd2(String rtd2) {
        this.rtd2 = rtd2;
    }

    public String getSbas1() {
        return sbas1;
    }

    public void setSbas1(String sbas1) {
        this.sbas1 = sbas1;
    }

    public String getSbas2() {
        return sbas2;
    }

    public void setSbas2(String sbas2) {
        this.sbas2 = sbas2;
    }

    public String getAuto1() {
        return auto1;
    }

    public void setAuto1(String auto1) {
        this.auto1 = auto1;
    }

    public String getAuto2() {
        return auto2;
    }

    public void setAuto2(String auto2) {
        this.auto2 = auto2;
    }
}
