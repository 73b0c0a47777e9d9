package com.ixderio.agmobile.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 *  设备的连接状态监听器
 *
 */

public interface StatusListener {

    /**
     * 开始连接
     * @param device 蓝牙设备
     */
    void onConnecting(BluetoothDevice device);

    /**
     * 连接成功
     * @param device 蓝牙设备
     */
    void onConnected(BluetoothDevice device);

    /**
     * 已经断开连接
     * @param device 蓝牙设备
     */
    void onDisconnected(BluetoothDevice device);
    /**
     * 连接失败
     * @param device 蓝牙设备
     */
    void onConnectFailed(BluetoothDevice device);

}
