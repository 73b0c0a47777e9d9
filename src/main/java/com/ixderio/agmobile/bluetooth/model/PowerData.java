/*
 * Carries one battery voltage reading as a float, with no unit conversion or range check.
 */
package com.ixderio.agmobile.bluetooth.model;

import java.io.Serializable;

/**
 * 描述：电池电量（SCMDPWR 返回的电池电压）
 */
public class PowerData extends BaseBluetoothData implements Serializable {

    private float power;

    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }
}
