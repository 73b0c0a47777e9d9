/*
 * Keeps the signed-in user's role flags and a few session values as mutable static fields that
 * other code sets. From these flags it derives whether a data set may be shown and which numeric
 * user type to send to the web side.
 */
package com.ixderio.common.common.manager;

public class UserConstant {

    /**
     * 判断是否能检查数据
     */
    public static boolean isExamine_CityHouse = true;
    public static boolean isExamine_CountryHouse = true;
    public static boolean isExamine_Road = true;
    public static boolean isExamine_Bridge = true;
    public static boolean isExamine_WaterFacility = true;
    public static boolean isExamine_WaterPipe = true;

    //是否可显示ZdjsQG数据
    public static boolean canShowZdjsQG() {
        // True when any of these seven flags is set; isSurvey, isQC, isDanger, isDanger_QC,
        // isDanger_Check and isRectifier are not checked, so a user with only isSurvey gets false.
        return UserConstant.isAdmin
                || UserConstant.isDanger_Admin
                || UserConstant.isOrdinary
                || UserConstant.isDistrict
                || UserConstant.isDanger_District
                || UserConstant.isCheck
                || UserConstant.isDanger_Ordinary;
    }


    // RefreshDataVerifyStatus taskid
    public static String last_RefreshDataVerifyStatus_TaskId = "";
    // RefreshDataVerifyStatus time
    public static long last_RefreshDataVerifyStatus_Time;


    public static boolean isCheck = false;

    public static boolean isDistrict = false;

    public static boolean isOrdinary = false;

    public static boolean isDanger = false;

    public static boolean isSurvey = false;

    public static boolean isDanger_QC = false;

    public static boolean isQC = false;

    public static boolean isAdmin = false;

    public static boolean isDanger_Admin = false;

    public static boolean isDanger_Check = false;

    public static boolean isDanger_District = false;

    public static boolean isDanger_Ordinary = false;

    public static boolean isRectifier = false;

    public static String orgRank = "3";

    public static String unitGbSysCode = "";

    // 网页端用户类型编号，后判断的角色优先
    public static String getWebUserType() {
        // Starts at 1, so a user with no flag set gets "1", the same as an admin.
        int role = 1;
        if (isAdmin || isDanger_Admin) {
            role = 1;
        }
        if (isDistrict || isDanger_District) {
            role = 2;
        }
        if (isOrdinary || isDanger_Ordinary) {
            role = 3;
        }
        if (isSurvey) {
            role = 4;
        }
        if (isCheck || isDanger_Check) {
            role = 5;
        }
        if (isQC) {
            role = 6;
        }
        // Each later test overwrites role. With both isDanger and isDanger_Check set, role stays 5
        // from the check branch; isDanger_QC then overrides everything with 9. No branch yields 8.
        if (isDanger && !isDanger_Check) {
            role = 7;
        }
        if (isDanger_QC) {
            role = 9;
        }
        return String.valueOf(role);
    }
}
