package com.ixderio.agmobile.bluetooth;

/**
 * 蓝牙模块 - 状态常量。
 */

class StateConstant {

    // 发送请求错误
    final static int ERROR_NULL_DEVICE = 601; // 蓝牙设备为空
    /**
     * 602 is unassigned. Ranges mark the stage: 6xx sending a request, 7xx the response, 8xx
     * parsing, 9xx callbacks. New codes should stay in their range.
     */
    final static int ERROR_DEVICE_NOT_CONNECTED = 603; // 设备未连接


    // 接收响应错误
    final static int ERROR_REQUEST_FULL = 701; // 请求已满
    final static int ERROR_REQUEST_INCORRECT = 702; // 请求不合法
    final static int ERROR_REQUEST_TIMEOUT = 703; // 请求超时
    final static int ERROR_GET_SENSOR_FAILED = 704; // 获取传感器失败
    final static int ERROR_SENSOR_NULL = 705; // 传感器为空
    final static int ERROR_SENSOR_DISABLED = 706; // 该传感器已经禁用

    // 数据解析错误
    final static int ERROR_DATA_INCORRECT = 801; // 数据不合法
    final static int ERROR_DATA_INCOMPLETE = 802; // 数据不完整
    /**
     * 812 is unassigned in the 81x group. A new code there must not collide with 811, 813 or 814.
     */
    final static int ERROR_DATA_MISMATCH = 811; // 数据未能正确匹配
    final static int ERROR_DATA_INCORRECT_LOCATION = 813; // 数据中的位置坐标不合法
    final static int ERROR_DATA_INCORRECT_MEASURE = 814; // 数据中的测量结果不合法

    // Callback回调执行错误
    final static int ERROR_EXCEPTION_IN_CALLBACK = 901; // Callback回调执行错误
}
