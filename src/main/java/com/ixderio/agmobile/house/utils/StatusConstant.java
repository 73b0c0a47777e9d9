/*
 * Groups code values for appraisal levels, form check and sampling states, form phases,
 * remediation measures and states, approval states, jurisdiction modes and data categories. As
 * interface fields they are all implicitly public static final. Some groups are String codes and
 * others are int codes. The same literal, such as "1", recurs across groups, so a value has
 * meaning only together with its group.
 */
package com.ixderio.agmobile.house.utils;

/**
 * String codes must be compared with equals against the matching String field, and int codes with
 * ==; the groups do not share a type.
 */
public interface StatusConstant {

    /**
     * 鉴定等级 A
     */
    String APPRAISAL_LEVEL_A = "1";

    /**
     * 鉴定等级 B
     */
    String APPRAISAL_LEVEL_B = "2";

    /**
     * 鉴定等级 C
     */
    String APPRAISAL_LEVEL_C = "3";

    /**
     * 鉴定等级 D
     */
    String APPRAISAL_LEVEL_D = "4";

    /**
     * 表格未检查
     */
    int PCSTATUS_NOT_CHECK = 0;

    /**
     * 表格检查中
     */
    int PCSTATUS_CHECKING = 1;

    /**
     * 表格已检查
     */
    int PCSTATUS_CHECKED = 2;

    /**
     * 取样状态 未取样
     */
    String SAMP_STATUS_UNCHECK = "1";

    /**
     * 取樣状态 取样中
     */
    String SAMP_STATUS_CHECKING = "2";

    /**
     * 取样状态 已取样
     */
    String SAMP_STATUS_CHECKED = "3";

    //表格相关常量

    /**
     * 隐患排查---直接整改
     */
    String PHRASE_YHPC = "1";

    /**
     * 核查回访
     */
    String PHRASE_LOOK_BACK = "2";

    /**
     * 变更处理
     */
    String PHRASE_CHANGE = "3";

    /**
     * 质量管理
     */
    String PHRASE_ZLGL = "4";

    /**
     * 审查
     */
    String PHRASE_EXAMINE = "5";


    /* 整治措施*/

    /**
     * 整治措施--工程措施
     */
    String ZZCS_GCCS = "2";

    /**
     * 整治措施--管理措施
     */
    String ZZCS_GLCS = "1";

    /**
     * 整治措施--法律禁止措施
     */
    String ZZCS_WFJSCC = "3";


    /* 整治状态*/

    /**
     * 未整治
     */
    String AQYHCP_SERIOUS_DANGER = "1";

    /**
     * 不存在整治
     */
    String AQYHCP_NONE_DANGER = "2";

    /**
     * 持续整治
     */
    String AQYHCP_SOMEWHAT_DANGER = "3";

    //隐患排查

    /*是否选项*/

    /**
     * 是
     */
    String YES = "1";

    /**
     * 否
     */
    String NO = "0";


    /**
     * 人口个例的专项分所类型(待分派)
     */
    String XZSTATUS_DEFAL = "1";
    /**
     * 人口个例的专项分所类型(变更--有待封所)
     */
    String XZSTATUS_CHANGING = "2";
    /**
     * 人口个例的专项分所类型(已审查 --待确认)
     */
    String XZSTATUS_REVIEWED_TODO = "3";
    /**
     * 人口个例的专项分所类型(已批复)
     */
    String XZSTATUS_APPROVED = "4";
    /**
     * 人口个例的专项分所类型(批复未通过)
     */
    String XZSTATUS_APPROVED_FAIL = "5";
    /**
     * 人口个例的专项分所类型(审查中)
     */
    String XZSTATUS_REVIEW_IN = "6";

    /**
     * Comma-joined codes of XZSTATUS_APPROVED (4) and XZSTATUS_APPROVED_FAIL (5), so it covers
     * both outcomes after approval rather than naming a single state.
     */
    String XZSTATUS_REVIEWED = "4,5";


    /**
     * 核查回访:自主取消
     */
    String XZZT_UPDATE_CANCEL = "1";
    /**
     * 核查回访:情形消失
     */
    String XZZT_UPDATE_WITHDRAW = "2";

    /**
     * 人口个例的专项分所类型(待分派)
     */
    String ZZSTATUS_DEFAL = "1";

    /**
     * 人口个例的专项分所类型(变更)
     */
    String ZZSTATUS_CHANGING = "2";
    /**
     * 人口个例的专项分所类型(整备完毕)
     */
    String ZZSTATUS_FINISH = "3";


    /**
     * 质量管理--是否入户调查 尚未入户调查
     */
    int NO_NEED_INVESTIGATION = 0;

    /**
     * 隐患排查---直接整改的操作类型---新增
     */
    String OPTYPE_ADD = "1";

    /**
     * 隐患排查---直接整改的操作类型---删除
     */
    String OPTYPE_REMOVE = "2";

    /**
     * 隐患排查核查回访表格中  消防隐患问题变更表的附属类型  危险因素变更
     */
    String RECORD_CHECKED = "1";
    /**
     * Counterpart of RECORD_CHECKED: "0" while the record is still being checked, "1" once it is
     * checked.
     */
    String RECORD_CHECKING = "0";
    /**
     * Display names paired with the two record codes: RECORD_CHECKED_NAME goes with "1" and
     * RECORD_CHECKING_NAME with "0".
     */
    String RECORD_CHECKED_NAME = "已核查";
    String RECORD_CHECKING_NAME = "核查中";
    /**
     * 审核状态:待审核
     */
    int ZZSHZT_CHECK_PENDING = 1;
    /**
     * 审核状态:审核通过
     */
    int ZZSHZT_APPROVED = 2;
    /**
     * 审核状态:审核未通过
     */
    int ZZSHZT_CHECK_FAIL = 3;


    /**
     * 审批阶段:住宅防火隐患排查
     */
    String HTK = "1";

    /**
     * 选址模式: 新版
     */
    String METHOD_RENOVATION = "1";
    /**
     * 选址模式: 老版
     */
    String METHOD_APPRAISAL = "2";

    /**
     * 不可能有
     */
    String NOTHING = "2";

    /**
     * Counterpart of NOTHING: "1" marks presence where NOTHING uses "2", unlike the YES "1" and NO
     * "0" pair.
     */
    String POSSESS = "1";

    /**
     * 选所权限--用户--住宅防火隐患排查选身份
     */
    int ZZ_JURISDICTION_YH_WF = 1;
    /**
     * 选所权限--用户--住宅防火选身份，防盗固定云海派出所
     */
    int ZZ_JURISDICTION_YH = 2;
    /**
     * 选所权限--用户--住宅防盗选身份
     */
    int ZZ_JURISDICTION_HIS = 3;
    /**
     * 选所权限--住宅防盗选身份，防火固定云海派出所
     */
    int ZZ_JURISDICTION_WF = 4;
    /**
     * 选所权限--住宅防盗选身份，防火固定云海派出所，并且不能修改
     */
    int ZZ_JURISDICTION_WF_HIS = 5;
    /**
     * 选所权限--住宅防盗选身份，防火固定云海派出所，并且不能修改,还不能选身份
     */
    int ZZ_JURISDICTION_NONE = 6;


    /**
     * 隐患整改:举报表未检查的角色标志位
     */
    String PIN_STATUS_NO = "0" ;

    /**
     * 隐患整改:举报表检查中的角色标志位
     */
    String PIN_STATUS_DOING = "1" ;


    /**
     * 隐患整改:举报表检查成功次数
     */
    String PIN_STATUS_ALREADY = "2" ;

    /**
     * 全部数据
     */
    String PIN_STATUS_ALL = "" ;


    /**
     * 数据类别
     * 重点场所
     */
    String COLUMN_TYPE_DANGER = "1" ;

    /**
     * 数据类别
     * 人防
     */
    String COLUMN_TYPE_SAFETY = "2" ;

    /**
     * 数据类别
     * 技防
     */
    String COLUMN_TYPE_REGULATE = "3" ;

    /**
     * 数据类别
     * 查缉管控
     */
    String COLUMN_TYPE_CONTROL = "4" ;


    /**
     * 重点管控状态的显示模式
     */
    int DANGERCONTROL_SHOWTYPE_EDIT = 0 ;

    /**
     * Show modes run from 0 to 3: edit, re-edit, read-only and list, each a distinct int.
     */
    int DANGERCONTROL_SHOWTYPE_RE_EDIT = 1 ;

    int DANGERCONTROL_SHOWTYPE_READ = 2 ;

    int DANGERCONTROL_SHOWTYPE_LIST = 3 ;


    /**
     * Facility category codes 1 to 4, distinct ints so they can serve as switch labels.
     */
    int SSLB_INTAKE = 1;
    int SSLB_PURIFICATION = 2;
    int SSLB_BOOSTER = 3;
    int SSLB_REGULATOR = 4;


}
