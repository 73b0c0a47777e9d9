/*
 * String keys shared by the auth classes: EventBus message values, SharedPreferences keys, and
 * intent extras whose values equal those in AuthDialogActivity.
 */
package com.ixderio.agmobile.busi.common.auth;

public class CommonConstants {
    public static final String LOGOUT = "logout";//推出登录
    public static final String BACK = "back";//app退出后台
    public static final String FRONT = "front";//app返回前台

    public static final String SP_EXTRA_ISONLINE = "sp_extra_isonline";
    public static final String SP_EXTRA_IMEI = "sp_extra_imei";

    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_STATE = "extra_state";
}
