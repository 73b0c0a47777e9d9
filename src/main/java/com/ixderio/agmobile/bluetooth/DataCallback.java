/*
 * Receives the typed reply of one queued request, or its error.
 */
package com.ixderio.agmobile.bluetooth;

import com.ixderio.agmobile.bluetooth.model.BaseBluetoothData;

public interface DataCallback<T extends BaseBluetoothData> {

    void onCallback(T data);

    void onError(int errorCode, Exception e);
}
