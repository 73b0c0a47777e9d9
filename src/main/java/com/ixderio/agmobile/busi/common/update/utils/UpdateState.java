/*
 * String codes for the four update modes: embedded update, notification bar update, and automatic
 * update on Wi-Fi either next time or immediately.
 */
package com.ixderio.agmobile.busi.common.update.utils;

public class UpdateState {

    // 内嵌更新
    public static final String INNER_UPDATE = "1";
    // 通知栏更新
    public static final String NOTIFICATION_UPDATE = "2";
    // wifi下自动更新，下次
    public static final String WIFI_AUTO_UPDATE_NEXT = "3";
    // wifi下自动更新，立即
    public static final String WIFI_AUTO_UPDATE_NOW = "4";
}
