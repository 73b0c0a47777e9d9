package com.ixderio.common.common.model;

/**
 * @Description: 排查管理->常量管理
 */
public class DangerConstant {

    /** 重复使用的Tag **/
    public static String REUSE_TAG = "resue_";
    /** 隐患排查 **/
    public static int DANGERTYPE_YHPC = 101;
    /** 灾险隐患 **/
    public static int DANGERTYPE_ZZ = 102;
    /** 治理隐患 **/
    public static int DANGERTYPE_ZLGL = 103;
    /** 回顾治理**/
    public static int DANGERTYPE_LOOK_BACK = 105;

    /** 已排查 **/
    public static  String PageTileChecked = "已排查";
    /** 排查中 **/
    public static  String PageTileChecking = "排查中";
    /** 未排查 **/
    public static  String PageTileUncheck = "未排查";

    /** 已整治 **/
    public static  String PageTileRemediationed = "已整治";
    /** 整治中 **/
    public static  String PageTileRemediationing = "整治中";
    /** 待整治 **/
    public static  String PageTileUnRemediation = "待整治";

    /** 全部 **/
    public static  String PageTileAll = "全部";

    /** 待提交 **/
    public static String PageTileUnSubmit = "待提交";

    /** 已审核 **/
    public static String PageTileVerifyed = "已审核";

    /** 待审核 **/
    public static String PageTileUnVerify = "待审核";



}
