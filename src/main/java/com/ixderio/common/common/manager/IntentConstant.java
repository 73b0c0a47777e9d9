/*
 * Holds the string keys and integer codes that other classes share when handing values to one
 * another, so a sender and its receiver use one constant instead of repeating a literal. Nothing
 * here runs, so the only rules are the values themselves. Keys are case-sensitive strings. Most
 * equal their field name, but several differ and must be matched by value. OK and the run of codes
 * from 1003 to 1009 are integers kept distinct from each other.
 */
package com.ixderio.common.common.manager;

/**
 * Fields of an interface are implicitly public, static and final, so the explicit modifiers on
 * some lines change nothing, and any class implementing this interface can use the names
 * unqualified.
 */
public interface IntentConstant {
    /**
     * This is the only negative code, and the request codes below start at 1003, so a check for OK
     * cannot collide with them.
     */
    static final int OK = -1;
    String FILELOG = "FILELOG";
    String REFRESH_MAP = "REFRESH_MAP";//刷新地图
    String STATUS = "STATUS";
    String ID = "ID";
    /**
     * This is a different key from EXTRA_TARGETCANEDIT further down because the two strings
     * differ, so a value put under one is not found under the other.
     */
    String TARGETCANEDIT = "TARGETCANEDIT";
    String EXTRA_DIVISIONCODE = "EXTRA_DIVISIONCODE";//组织编号
    /**
     * The _P, _C and _X variants are separate keys from EXTRA_DIVISIONCODE and from each other,
     * and each carries its own value.
     */
    String EXTRA_DIVISIONCODE_P = "EXTRA_DIVISIONCODE_P";//组织编号
    String EXTRA_DIVISIONCODE_C = "EXTRA_DIVISIONCODE_C";//组织编号
    String EXTRA_DIVISIONCODE_X = "EXTRA_DIVISIONCODE_X";//组织编号
    String EXTRA_DIVISIONNAME = "EXTRA_DIVISIONNAME";//组织名称
    String EXTRA_DIVISIONNAME_PCX = "EXTRA_DIVISIONNAME_PCX";//组织名称
    String EXTRA_XZQDM = "EXTRA_XZQDM";//行政区代码
    String EXTRA_AREA_ID = "EXTRA_AREA_ID";//区县ID
    String EXTRA_INFORMATION_ID = "EXTRA_INFORMATION_ID";//农房ID

    String EXTRA_CS = "EXTRA_CS";//市
    String EXTRA_AREA = "EXTRA_AREA";//区
    /**
     * This is not the same key as EXTRA_ADDRESS_JSON, which has the same comment but a different
     * string.
     */
    String EXTRA_QUERY_JSON = "EXTRA_QUERY_JSON"; //地址查询json
    String EXTRA_IS_ADMIN = "EXTRA_IS_ADMIN";//是否 扫码员
    String EXTRA_IS_REVENCE = "EXTRA_IS_REVENCE";//是否复查
    String EXTRA_IS_REMEDIATION = "EXTRA_IS_REMEDIATION"; //是否整治
    String EXTRA_IS_DANGER = "EXTRA_IS_DANGER";//是否危房
    String EXTRA_WEB_START_POINT = "EXTRA_WEB_START_POINT"; //导航 起点
    String EXTRA_WEB_END_POINT = "EXTRA_WEB_END_POINT";   //导航 终点
    /**
     * The stored key is EXTRA_MAP_OTHERINFO, not the field name, so any code reading this value by
     * literal string must use that text.
     */
    String EXTRA_WEB_OTHERINFO = "EXTRA_MAP_OTHERINFO";   //导航 其他信息
    String EXTRA_WEB_START_ADDRESS = "EXTRA_WEB_START_ADDRESS";   //导航 起点地址
    String EXTRA_WEB_END_ADDRESS = "EXTRA_WEB_END_ADDRESS";   //导航 终点地址
    String EXTRA_WEB_ADDRESS = "EXTRA_WEB_ADDRESS";

    String EXTRA_ISSAMPLESURVEY = "EXTRA_ISSAMPLESURVEY";//是否抽样调查

    String EXTRA_STATISTIC = "EXTRA_STATISTIC";//是否统计

    String EXTRA_EDIT_TITLE = "EXTRA_EDIT_TITLE"; //编辑页面 标题
    String EXTRA_TYPE_TITLE = "EXTRA_TYPE_TITLE";//列表页面 标题
    String EXTRA_TYPE = "EXTRA_TYPE";
    String EXTRA_ZOOM = "EXTRA_ZOOM";
    String EXTRA_LAT = "EXTRA_LAT";
    String EXTRA_LNG = "EXTRA_LNG";
    String EXTRA_PPAS = "EXTRA_PPAS";
    String EXTRA_CQR = "EXTRA_CQR";
    String EXTRA_FORM_STATE = "EXTRA_FORM_STATE";
    String EXTRA_TITLE = "EXTRA_TITLE";//页面标题
    String EXTRA_ADDTYPES = "EXTRA_ADDTYPES";//农房上报类型
    String EXTRA_CANEDIT = "EXTRA_CANEDIT";//能否编辑
    /**
     * EXTRA_ISEDIT, EXTRA_CANEDIT and IS_EDIT are three different keys, so a receiver must read
     * the one its sender wrote.
     */
    String EXTRA_ISEDIT = "EXTRA_ISEDIT";
    String EXTRA_PROPERTIESMULTI = "EXTRA_PROPERTIESMULTI";//按钮状态
    String EXTRA_ATTACHEDHOUSEIDARR = "EXTRA_ATTACHEDHOUSEIDARR";//详情页获取按钮状态数组
    String EXTRA_APPEAR_FWBH = "EXTRA_APPEAR_FWBH";
    String EXTRA_APPEAR_DETAIL_BUILDTYPE = "EXTRA_APPEAR_DETAIL_BUILDTYPE";
    String EXTRA_HOUSETYPE = "EXTRA_HOUSETYPE";//房屋种类
    String EXTRA_COOR = "EXTRA_COOR";//坐标
    String EXTRA_DANGERTYPE = "EXTRA_DANGERTYPE";//审定类型 传入评审端
    String EXTRA_SPLIT_STEP = "EXTRA_SPLIT_STEP";//拆分步骤
    String EXTRA_SAMPLETYPE = "EXTRA_SAMPLETYPE"; //类型（暂时自己定义）
    String EXTRA_SAMPLEOBJECTDETAILS = "EXTRA_SAMPLEOBJECTDETAILS";
    String EXTRA_SAMPLEOBJECTGEOMETRY = "EXTRA_SAMPLEOBJECTGEOMETRY";

    String EXTRA_SECTION_SAMPLEITEMINFO = "EXTRA_SECTION_SAMPLEITEMINFO";
    String EXTRA_SECTION_CHANGEHIS = "EXTRA_SECTION_CHANGEHIS";
    String EXTRA_SEARCH_NAME = "EXTRA_SEARCH_NAME";
    String EXTRA_FILTER_PARAMS = "EXTRA_FILTER_PARAMS";

    String EXTRA_SEARCH_NAME_RESULT = "EXTRA_SEARCH_NAME_RESULT";//搜索结果

    String EXTRA_PROVINCE = "EXTRA_PROVINCE";//层级区域
    String EXTRA_CITY = "EXTRA_CITY";
    String EXTRA_ISLEADER = "EXTRA_ISLEADER"; //是否为组织负责人
    String EXTRA_READY_UPLOAD = "EXTRA_READY_UPLOAD";
    String EXTRA_TARGETCANEDIT = "EXTRA_TARGETCANEDIT"; //是否抽样选择房屋

    String EXTRA_MAP_AREA = "EXTRA_MAP_AREA"; //比率信息
    String EXTRA_MAP_FACTYPE = "EXTRA_MAP_FACTYPE";
    String EXTRA_MAP_COOR = "EXTRA_MAP_COOR"; //地图坐标信息
    String EXTRA_MAP_PC_COOR = "EXTRA_MAP_PC_COOR"; //地图坐标信息
    String EXTRA_MAP_USE_TYPE = "EXTRA_MAP_USE_TYPE"; //地图下发按钮用途

    String EXTRA_MAP_SECTION_LIST = "EXTRA_MAP_SECTION_LIST";
    String EXTRA_MAP_LENGTH = "EXTRA_MAP_LENGTH";//地图下发总长度

    String BRIDGEINROADBH = "BRIDGEINROADBH";
    String MAIN_BH = "MAIN_BH"; // 内部户编号主户编号
    /**
     * Unlike its neighbours, this value is lowercase; since keys compare exactly, "BH" would not
     * retrieve it. MAIN_BH is a separate key.
     */
    String BH = "bh"; // 主户编号

    String EXTRA_ROAD_FOCUS = "EXTRA_ROAD_FOCUS";

    String ISUSEDISLODGE = "ISUSEDISLODGE";

    /**
     * Request codes run consecutively from 1003 to 1009 and are all distinct; a new code needs a
     * value not already in this run and not equal to OK.
     */
    static final int ADD_NEW = 1003;  //新增
    static final int SPLIT_HOUSE = 1004;  //拆分
    static final int GET_INFORMATION = 1005;  //定位全图查询返回
    static final int GET_PICK_XZQ = 1006;  //选择标准地址
    static final int SET_DANGER_CQRINFO = 1007;  //设置产权人信息
    static final int EDIT_FROM_FORM = 1008; //表单页编辑返回
    static final int EDIT_FIND_ORGANIZATION = 1009;  //编辑查询组织返回

    static final String EXTRA_DELETE_BH = "EXTRA_DELETE_BH";  // 删除主户编号

    static final String EXTRA_ZLGLY = "EXTRA_ZLGLY";  //占位字符串，没有用处
    static final String EXTRA_YHBH = "EXTRA_YHBH"; // 用户编号
    static final String EXTRA_YHFWBH = "EXTRA_YHFWBH"; //用户房屋编号
    static final String IS_EDIT = "IS_EDIT"; //合户和拆户进入mergeHouse中是否是编辑状态

    static final String EXTRA_HOUSE_MERGE = "EXTRA_HOUSE_MERGE"; //合户信息

    static final String EXTRA_FROM_MAIN = "EXTRA_FROM_MAIN";
    static final String IS_FORM_LAUNCHACTIVITY = "IS_FORM_LAUNCHACTIVITY";
    static final String EXTRA_YHID = "EXTRA_YHID";  //用户ID

    static final String EXTRA_SPLIT_RESULT = "EXTRA_SPLIT_RESULT";
    static final String EXTRA_SPLIT_INFO = "EXTRA_SPLIT_INFO";
    static final String EXTRA_SPLIT_DETAIL_ADDRESS = "EXTRA_SPLIT_DETAIL_ADDRESS";

    /**
     * These two keys have lowercase values, unlike the upper-case EXTRA_ keys.
     */
    String AW_DISPATCH_TITLE = "aw_dispatch_title";
    String AW_DISPATCH_URL = "aw_dispatch_url";

    String EXTRA_ISONLYEDIT = "EXTRA_ISONLYEDIT";
    /**
     * The value is EXTRA_ONLYEDIT_BH, which does not match the field name.
     */
    static final String EXTRA_ONLYEDIT_FWBH = "EXTRA_ONLYEDIT_BH";
    static final String EXTRA_FRESH = "EXTRA_FRESH";//刷新
    static final String EXTRA_ISPC = "EXTRA_ISPC";//是否为普查
    static final String EXTRA_READONLY = "EXTRA_READONLY";//只能浏览innerhousename为空的农房

    static final String EXTRA_ADDRESS_JSON = "EXTRA_ADDRESS_JSON"; //地址查询json

    static final String EXTRA_HOUSEINFO = "EXTRA_HOUSEINFO";

    //样本任务相关参数
    String EXTRA_TASKID = "EXTRA_TASKID";
    String EXTRA_TASKTYPE = "EXTRA_TASKTYPE";
    /**
     * The value is written with underscores, EXTRA_TASK_SUB_TYPE, unlike the field name.
     */
    String EXTRA_TASKSUBTYPE = "EXTRA_TASK_SUB_TYPE";
    String EXTRA_TASKLEADERID = "EXTRA_TASKLEADERID";
    String EXTRA_TASK_CANFINISH = "EXTRA_TASK_CANFINISH";
    String EXTRA_TASK_RANGE = "EXTRA_TASK_RANGE";
    String EXTRA_TASK_STATUS = "EXTRA_TASK_STATUS";
    String EXTRA_TASK_ISSAMPLE = "EXTRA_TASK_ISSAMPLE";


    /**
     * This is a separate key from EXTRA_TASKID, so the sample-survey task id and the general task
     * id never overwrite each other.
     */
    String EXTRA_SAMP_TASKID = "EXTRA_SAMP_TASKID"; //类型（样本调查中任务id）
    String EXTRA_SAMP_LISTBEAN = "EXTRA_SAMP_LISTBEAN";//类型（样本调查中列表信息实体类）
    String EXTRA_SAMP_DATA = "EXTRA_SAMP_DATA";//类型（样本调查中数据）
    String EXTRA_SAMP_PASS = "EXTRA_SAMP_PASS";//类型（样本调查中审批是否通过）
    String EXTRA_SAMP_OPINION = "EXTRA_SAMP_OPINION";//类型（样本调查中意见）
    String EXTRA_VERIFYPROCESSID = "EXTRA_VERIFYPROCESSID";//验证procesid
    //抽样管理-调查对象
    String EXTRA_TASKOBJECT_LIST = "EXTRA_TASKOBJECT_LIST";//抽样管理-调查对象样本信息
    //地图图层相关信息
    String EXTRA_FWLB = "EXTRA_FWLB";
    String EXTRA_FILTRATECOORS = "EXTRA_FILTRATECOORS";   //查询字段

}
