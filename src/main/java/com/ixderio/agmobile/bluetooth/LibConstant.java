/*
 * Package-private constants shared by the bluetooth code: package-qualified strings, key strings,
 * integer action codes, two Chinese user messages, server names, a UUID string and a log folder
 * path.
 */
package com.ixderio.agmobile.bluetooth;

/**
 * 常量类。
 */
class LibConstant {

    /**
     * Prefixed with the package name, so these two strings stay distinct from strings with the
     * same short name elsewhere.
     */
    final static String FROM_LOCAL = "com.ixderio.agmobile.bluetooth.FROM_LOCAL";
    final static String ACTION_TYPE = "ACTION_TYPE";
    final static String BUNDLE = "BUNDLE";
    final static String DATA = "DATA";
    final static String DEVICE = "DEVICE";
    final static String FROM_SERVICE = "com.ixderio.agmobile.bluetooth.FROM_SERVICE";
    final static String LOG = "LOG";

    /**
     * Codes start at 100 and are grouped by tens: 10x for device events, 11x for data, 12x for
     * logs. A new code needs an unused value in its group.
     */
    final static int ACTION_NONE = 100;
    final static int ACTION_DEVICE_SELECT = 101;
    final static int ACTION_DEVICE_DISCONNECT = 102;
    final static int ACTION_DEVICE_CONNECTED = 103;
    final static int ACTION_DEVICE_DISCONNECTED = 104;
    final static int ACTION_DEVICE_CONNECT_FAILED = 105;
    final static int ACTION_DATA_SEND = 111;
    final static int ACTION_DATA_RECEIVE = 112;
    final static int ACTION_LOG = 121;

    final static String INFO_NULL_DATA = "数据不能为空";
    final static String INFO_NOT_CONNECTED = "当前未连接到设备";

    static final String SERVER_NAME_INSECURE = "BluetoothLocationServer_Insecure";
    static final String SERVER_NAME = "BluetoothLocationServer";
    static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB"; // Serial Port

    // 日志存储路径
    static final String LOG_DIR = "/DLH_LOC/log";
}
