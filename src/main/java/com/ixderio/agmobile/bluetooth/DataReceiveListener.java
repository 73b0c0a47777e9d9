/*
 * Receives measurement data that arrives outside any matching pending request.
 */
package com.ixderio.agmobile.bluetooth;

import com.ixderio.agmobile.bluetooth.model.BaseBluetoothData;

public interface DataReceiveListener {
    void onDataReceived(BaseBluetoothData data);
}
