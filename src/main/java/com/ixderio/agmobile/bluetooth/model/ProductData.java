/*
 * Holds the four text fields of a product-parameter reply, each stored as given and null until
 * set.
 */
package com.ixderio.agmobile.bluetooth.model;

import java.io.Serializable;

/**
 * 描述：产品参数（SCMDPP 返回的系列名、序列号、固件版本、硬件版本）
 */
public class ProductData extends BaseBluetoothData implements Serializable {

    private String model;
    /**
     * A String, so leading zeros in the serial number survive.
     */
    private String sn;
    /**
     * Both versions are plain text; any comparison between them is a string comparison, not a
     * numeric one.
     */
    private String softVersion;
    private String hardVersion;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }
}
