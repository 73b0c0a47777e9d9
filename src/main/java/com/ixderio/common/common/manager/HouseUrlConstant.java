/*
 * Collects, as named constants, the relative request paths the app sends to its server, plus the
 * file names of the local HTML pages it loads, so callers use a name instead of repeating a
 * literal. None of the paths starts with a slash or carries a host, and a few already hold a query
 * string or end on a bare parameter name that expects a value appended. The one non-String member,
 * URL_LIST, gathers the save, split and merge endpoints of the surveyed objects into one list
 * meant for membership checks. Several names resolve to the same path, so two constants do not
 * always mean two endpoints.
 */
package com.ixderio.common.common.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field of an interface is implicitly public, static and final, and each String here is a
 * compile-time constant, so the compiler copies its value into the classes that use it; after
 * changing a path, those classes must be recompiled too, or they keep sending the old value.
 */
public interface HouseUrlConstant {
    /**
     * 手机发现新版本下载地址
     */
    String GET_BASE_DOWNLOAD_APK_VERSION = "risk-census/owner/onlineUpdate?appName=surveyApp";

    String GET_TEST_DOWNLOAD_APK_VERSION = "risk-census/owner/onlineUpdat?appName=surveyApp";

    /**
     * Asks whether tasks can be downloaded; the next constant asks the same about packages under
     * the same task root. Keep the two apart, since their paths differ only in the last segment.
     */
    String GET_TASK_DOWNLOAD = "task/canDownloadTask";

    String GET_DOWNLOAD = "task/canDownloadPackages";

    String GET_TASK_GETTASKLISTBYID = "task/getTaskListById";

    /**
     * 下载任务包
     */
    String GET_TASK_OFFLINE_FORM = "offline/task/getDataByTask";
    /**
     * Shape-file archives come from two separate paths, offline/getShpZip here and
     * task/createShapeFileAndZip on the next line, under different roots, so moving one endpoint
     * does not move the other.
     */
    String GET_TASK_OFFLINE_SHP = "offline/getShpZip";
    String GET_TASK_OFFLINE_SHP_GEOSERVER = "task/createShapeFileAndZip";
    String GET_FILE_BY_TASK = "offline/task/getFileByTask";
    String OFFLINE_SAVE = "offline/app/save";

    String GET_TASK_GETTASKBYID = "task/getTaskById";

    String GET_TASK_GETUSERAREA = "task/getUserArea";

    String GET_TASK_GETUSERTASK = "task/getUserTask";

    String GET_TASK_SIGNAL = "offline/task/getSignal";

    String GET_TASK_MBTILES = "offline/getBaseMap";

    String GET_TASK_GETFINISHTASK = "task/finishTask";

    /**
     * Ends on the bare parameter name, so a caller appends only the id; for id 123 the request
     * path becomes upload/getFile?fileId=123. Anything further must be added with an ampersand,
     * not a second question mark.
     */
    String GET_UPLOAD_GETFILE = "upload/getFile?fileId=";
    String GET_ALL_TASKLIST = "task/taskList";

    /**
     * 查询机构所有上下级关系
     */
    String GET_ORG_ALL_PATH = "common/getOrgAllPath";

    /**
     * 获取我的任务列表
     */
    String GET_TASK_MYTASKLIST = "task/myTaskList";

    String POST_SAMPLE_TASKDETAILLISTBYTASKID = "building/sample/taskDetailListByTaskid";

    /**
     * The yhpc/sample paths mirror building/sample ones: this pairs with
     * POST_SAMPLE_TASKDETAILLISTBYTASKIDFORAPP, and
     * POST_SAMPLE_DANGER_CHANGEINSPECTDETAILCONCLUSION and
     * POST_DANGER_SAMPLE_GETINSPECTDETAILCONCLUSION pair the same way. Each side has its own
     * constant, so changing one path leaves its twin untouched.
     */
    String GET_DANGER_SAMPLE_TASKDETAILLIST = "yhpc/sample/taskDetailListByTaskidForApp";

    String GET_DANGER_SAMPLE_TASKLISTFORAPP = "yhpc/sample/taskListForApp";

    String POST_SAMPLE_SAVEBRIDGE = "building/sampleinspect/saveOrCheckSampBridge";

    String POST_SAMPLE_SAVECOUNTRYHOUSE = "building/sampleinspect/saveCountryHouse";

    String POST_SAMPLE_SAVECITYHOUSE = "building/sampleinspect/saveCityHouse";

    String POST_SAMPLE_SAVEPUBLICHOUSE = "building/sampleinspect/savePublicHouse";

    String POST_SAMPLE_SAVEFACILITY = "building/sampleinspect/saveFacility";

    String POST_SAMPLE_SAVEROAD = "building/sampleinspect/saveRoad";

    String GET_SAMPLE_GETROADFACILITY = "building/sampleinspect/getRoadFacility";

    String GET_SAMPLE_GETSAMOLEOBJECTINFO = "building/sampleinspect/getHouseRoadBridgeByBh";

    String GET_SAMPLE_GETSAMPLEDATADETAILLIST = "building/sampleinspect/listSampleInspectDetailBySampleId";

    String POST_SAMPLE_GETINSPECTDETAILCONCLUSION = "building/sample/getInspectDetailConclusion";

    String GET_SAMPLE_GETSAMPLELIST = "building/sampleinspect/listRiskSampleInspect";

    String POST_SAMPLE_CHANGEINSPECTCONCLUSION = "building/sample/changeInspectConclusion";

    String POST_SAMPLE_TASKDETAILLISTBYTASKIDFORAPP = "building/sample/taskDetailListByTaskidForApp";

    String POST_SAMPLE_CHANGEINSPECTDETAILCONCLUSION = "building/sample/changeInspectDetailConclusion";

    String POST_SAMPLE_DANGER_CHANGEINSPECTDETAILCONCLUSION = "yhpc/sample/changeInspectDetailConclusion";

    /**
     * Twenty-four paths follow as six object kinds times four operations: save, get by the kind's
     * number field, update by id, and verificationConclusion. Each kind's four paths share a first
     * segment spelled exactly as written; for example the country-house prefix has Result without
     * a trailing s, so a prefix copied from another kind yields a different path.
     */
    String POST_SAVECOUNTRYHOUSEINDICATORVERIFICATIONRESULTS = "CountryHouseVerificationResultController/saveCountryHouseIndicatorVerificationResults";

    String POST_SAVEWATERPIPEVERIFICATIONRESULTS = "WaterPipeVerificationResultsController/saveWaterPipeVerificationResults";

    String POST_SAVEROADVERIFICATIONRESULTS = "RoadVerificationResultsController/saveRoadVerificationResults";

    String POST_SAVEWATERFACILITYVERIFICATIONRESULTS = "WaterFacilityVerificationResultsController/saveWaterFacilityVerificationResults";

    /**
     * The bridge prefix, as spelled here, recurs unchanged in the bridge get, update and
     * verificationConclusion constants below; all four must be edited together to stay on one
     * controller.
     */
    String POST_SAVEBRIDGEVERIFICATIONRESULTS = "BridgeVerificationResultsCotroller/saveBridgeVerificationResults";

    String POST_SAVECITYHOUSEVERIFICATIONRESULTS = "CityHouseVerificationResultsController/saveCityHouseVerificationResults";

    String POST_GETCOUNTRYHOUSEINDICATORVERIFICATIONRESULTSBYFWBH = "CountryHouseVerificationResultController/getCountryHouseIndicatorVerificationResultsByFwbh";

    String POST_GETWATERPIPEVERIFICATIONRESULTSBYGXBH = "WaterPipeVerificationResultsController/getWaterPipeVerificationResultsByGxbh";

    String POST_GETROADVERIFICATIONRESULTSBYDLBH = "RoadVerificationResultsController/getRoadVerificationResultsByDlbh";

    String POST_GETWATERFACILITYVERIFICATIONRESULTSBYID = "WaterFacilityVerificationResultsController/getWaterFacilityVerificationResultsById";

    String POST_GETBRIDGEVERIFICATIONRESULTSBYQLBH = "BridgeVerificationResultsCotroller/getBridgeVerificationResultsByQlbh";

    String POST_GETCITYHOUSEVERIFICATIONRESULTSBYFWBH = "CityHouseVerificationResultsController/getCityHouseVerificationResultsByfwbh";

    String POST_UPDATECOUNTRYHOUSEINDICATORVERIFICATIONRESULTSBYID = "CountryHouseVerificationResultController/updateCountryHouseIndicatorVerificationResultsById";

    String POST_UPDATEWATERPIPEVERIFICATIONRESULTSBYID = "WaterPipeVerificationResultsController/updateWaterPipeVerificationResultsById";

    String POST_UPDATEROADVERIFICATIONRESULTSBYID = "RoadVerificationResultsController/updateRoadVerificationResultsById";

    String POST_UPDATEWATERFACILITYVERIFICATIONRESULTSBYID = "WaterFacilityVerificationResultsController/updateWaterFacilityVerificationResultsById";

    String POST_UPDATEBRIDGEVERIFICATIONRESULTSBYID = "BridgeVerificationResultsCotroller/updateBridgeVerificationResultsById";

    String POST_UPDATECITYHOUSEINDICATORVERIFICATIONRESULTSBYID = "CityHouseVerificationResultsController/updateCityHouseIndicatorVerificationResultsById";

    String POST_COUNTRYHOUSE_VERIFICATIONCONCLUSION = "CountryHouseVerificationResultController/verificationConclusion";

    String POST_WATERPIPE_VERIFICATIONCONCLUSION = "WaterPipeVerificationResultsController/verificationConclusion";

    String POST_ROAD_VERIFICATIONCONCLUSION = "RoadVerificationResultsController/verificationConclusion";

    String POST_WATERFAC_VERIFICATIONCONCLUSION = "WaterFacilityVerificationResultsController/verificationConclusion";

    String POST_BRIDGE_VERIFICATIONCONCLUSION = "BridgeVerificationResultsCotroller/verificationConclusion";

    String POST_CITYHOUSE_VERIFICATIONCONCLUSION = "CityHouseVerificationResultsController/verificationConclusion";

    /**
     * Deleting a road facility exists at two paths: this one under building/sampleinspect and
     * POST_ROAD_DELETEROADFACILITY under road, so pick the constant that belongs to the flow in
     * hand.
     */
    String POST_SAMPLE_DELETEROADFACILITY = "building/sampleinspect/deleteRoadFacility";

    /**
     * Holds 20 paths: nine saves (city, country, country Qg and public house, bridge, road, water
     * pipe, water facility, danger house), six splits and five merges. Sample and
     * verification-result saves are not in it. Membership goes through String.equals, so a path
     * must match exactly; because POST_BUTILDING_MERGE_COUNTRY_HOUSE and
     * POST_BUILDING_MERGE_CITY_HOUSE hold the same strings as the merge entries listed, they match
     * too. The double-brace form builds an anonymous ArrayList subclass whose initializer block
     * runs the adds once, when the interface is initialized.
     */
    List<String> URL_LIST = new ArrayList<String>() {{
        // These constants are declared further down; Java forbids a simple-name forward reference
        // in an initializer but allows the qualified HouseUrlConstant form, and because each is a
        // compile-time constant, its value is already fixed here instead of being null. Dropping
        // the prefix would stop compilation.
        add(HouseUrlConstant.POST_BUILDING_SAVECITYHOUSE);
        add(HouseUrlConstant.POST_BUILDING_SAVECOUNTRYHOUSE);
        add(HouseUrlConstant.POST_BRIDGE_SAVEORCHECKBRIDGE);
        add(HouseUrlConstant.POST_ROAD_SAVEROAD);
        add(HouseUrlConstant.POST_FACILITY_SAVEWATERPIPE);
        add(HouseUrlConstant.POST_WATER_FACILITY_SUBMIT);
        add(HouseUrlConstant.POST_SPLIT_COUNTRY_HOUSE);
        add(HouseUrlConstant.POST_SPLIT_CITY_HOUSE);
        add(HouseUrlConstant.POST_MERGE_COUNTRY_HOUSE);
        add(HouseUrlConstant.POST_MERGE_CITY_HOUSE);
        add(HouseUrlConstant.POST_ROAD_SPLITROAD);
        add(HouseUrlConstant.POST_ROAD_MERGEROAD);
        add(HouseUrlConstant.POST_BUILDING_SAVEPUBLICHOUSE);
        add(HouseUrlConstant.POST_SPLIT_COUNTRY_PUBLICHOUSE);
        add(HouseUrlConstant.POST_BUILDING_SAVECOUNTRYHOUSEQG);
        add(HouseUrlConstant.POST_MERGE_COUNTRY_PUBLICHOUSE);
        add(HouseUrlConstant.POST_FACILITY_SPLITWATERPIPE);
        add(HouseUrlConstant.POST_FACILITY_MERGEWATERPIPE);
        add(HouseUrlConstant.POST_YHPC_SAVEDANGERHOUSE);
        add(HouseUrlConstant.POST_YHPC_SPILT_YHPC_CONTENT);

    }};

    String GET_SERVER_TOKEN = "common/getAgServerToken";

    String GET_ENVIRONMENT = "common/getEnvironment";

    String GET_PUBLIC_KEY = "user/getPublishKey";

    String COMMON_CONFIG_INFO = " common/getConfigInfo";
    String GET_USERINFO_GETUSERINFO = "common/getUserInfoForLoginUser";
    String GET_REGION_LIST = "taskProg/getParentRegionList";
    String GET_SURVEY_PROGRESS_LIST = "taskProg/taskProgList";
    String GET_SURVEY_PROGRESS_DATA = "taskProg/getProgressData";
    String GET_TASK_PROGRESS = "taskProg/getProgressCount";
    String GET_ORG_RANK_DATA = "taskProg/getOrgRank";
    String GET_LISTROLEBYUSERID = "common/listRoleByUserId";

    String POST_USERINFO_UPDATE = "common/updateUserInfoByUserId";
    /**
     * Paths in this block share the riskcensuscity/houseInspectorbuildingdanger root and differ in
     * their last segment; several end only in a suffix such as App, Distance or ByPage, so compare
     * the whole string when choosing one.
     */
    String POST_QUERY_FWRELATIONBYPAGE = "riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationByPage";
    String POST_QUERY_FWRELATION_APPBYPAGE = "riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationAppByPage";
    String POST_QUERY_JIANGNING_BUIDINGDANGER_APPBYPAGE = "riskcensuscity/houseInspectorbuildingdanger/queryJiangNingBuildingDangerAndFileDirsByPage";
    String POST_QUERY_WUJIANG_BUIDINGDANGER_APPBYPAGE = "riskcensuscity/houseInspectorbuildingdanger/queryWuJiangBuildingDangerAndFileDirsByPage";
    String POST_QUERY_FWRELATION_DISTANCEBYPAGE = "riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationDistanceByPage";
    String POST_QUERY_HOUSE_BYBH = "riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsByTbbh";
    String POST_CANCLE_BIND = "riskcensuscity/houseInspectorbuildingdanger/cancelRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationBind";
    /**
     * Holds exactly the same string as POST_QUERY_FWRELATION_DISTANCEBYPAGE above, so both names
     * reach one endpoint and a change to either path must be mirrored to keep them equal.
     */
    String POST_EXISTHOUSE_LIST = "riskcensuscity/houseInspectorbuildingdanger/queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationDistanceByPage";
    String POST_RELEVANCE_LIST = "riskcensuscity/houseInspectorbuildingdanger/queryCountryHouseAndInspectorHouse";
    String POST_BIND_FW = "riskcensuscity/houseInspectorbuildingdanger/updateRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationBind";
    String GET_ORGANNAME_FUZZYQUERY = "yhpcproj/organ/organName/fuzzyQuery";
    String GET_BUILDING_LISTPHOTOS = "common/listPhotos";
    String GET_COMMON_GETORGRANKAREACODE = "common/getOrgRankAreaCode";
    String GET_COMMON_GETAREACODE = "common/getAreaCode";
    String POST_COMMON_GETQUALITYINSPECTONETOUCHALLOWED = "common/getQualityInspectOnetouchAllowed";
    String GET_SAMPLE_GETSAMPLEREVIEWRECORD = "building/sample/getSampleReviewRecord";
    /**
     * 按任务获取全部编号
     */
    String GET_SAMPLE_LISTALLBHBYTASKID = "building/sample/listAllBhByTaskid";
    /**
     * The two divisionCode paths differ by their last segment and by the request method their name
     * prefixes give, GET for listByCode and POST for listByPcCode.
     */
    String GET_LISTBYCODE = "divisionCode/listByCode";
    String POST_LISTBYPCCODE = "divisionCode/listByPcCode";

    String GET_SAMPLE_GETTASKAREA = "building/sample/getTaskArea";
    String GET_SAMPLE_LISTSAMPLEREVIEWRECORDBYBH = "building/sample/listSampleReviewRecordByBh";
    String GET_SAMPLE_SAMPLEINSPECTDEAILINFOS = "building/sampleinspect/getSampleInspectDeailBybhs";
    String GET_SAMPLE_UPDATESAMPLEDETAIL = "building/sampleinspect/updateSampleDetail";

    /**
     * 获取非隐患排查我的任务列表
     */
    String GET_SAMPLE_MYTASKLIST = "building/sample/myTaskList";
    String GET_SAMPLE_TASKLISTFORAPP = "building/sample/taskListForApp";
    /**
     * 获取任务列表数据
     */
    String GET_ROAD_MYROADTASKLIST = "road/myRoadTaskList";
    String GET_BRIDGE_MYADDORCHECKTASKLIST = "building/bridge/myAddOrCheckTaskList";
    String GET_WATER_PIPE_TASKLIST = "building/facility/myAddOrCheckListPipeTask";
    String GET_WATER_FACILITY_TASKLIST = "building/facility/myAddOrCheckListFacilityTask";

    /**
     * 获取行政区范围
     */
    String GET_BASEMAPMAKER_GETXZQAREA = "basemapmaker/getXzqArea";

    String GET_COMMON_GETDATAVERIFYSTATUS = "common/getDataVerifyStatus";

    String GET_BUILDING_TRANSFORM = "building/transform";

    /**
     * 获取房屋任务列表
     */
    String GET_BUILDING_MYCOUNTRYHOUSETASKLIST = "building/myCountryHouseTaskList";

    String GET_BUILDING_MYCITYHOUSETASKLIST = "building/myCityHouseTaskList";

    String GET_BRIDGE_MYADDORCHECKLIST = "building/bridge/myAddOrCheckList";


    //室外管道
    String GET_WATER_PIPE_LIST = "building/facility/myAddOrCheckListPipe";
    String POST_FACILITY_SAVEWATERPIPE = "building/facility/saveOrCheckWaterPipe";
    String GET_FACILITY_GETWATERPIPE = "building/facility/getWaterPipe";
    String GET_FACILITY_DELETEWATERPIPE = "building/facility/deleteWaterPipe";
    /**
     * Several object kinds have a pair of delete paths, plain and Qg: water pipe here, country
     * house, house, bridge and road below, each also with a resume path; the road resume sits
     * apart, next to the danger-sample constant.
     */
    String GET_FACILITY_DELETEWATERPIPEQG = "building/facility/deleteWaterPipeQg";
    String GET_RESUMEWATERPIPE = "building/facility/resumeWaterPipe";
    //室外管道拆解合并
    String POST_FACILITY_SPLITWATERPIPE = "building/facility/splitWaterPipe";
    String POST_FACILITY_MERGEWATERPIPE = "building/facility/mergeWaterPipe";

    //室内设施
    String GET_WATER_FACILITY_LIST = "building/facility/myAddOrCheckListFacility";
    /**
     * Named SUBMIT but resolves to saveOrCheckWaterFacility; it is the water-facility entry in
     * URL_LIST.
     */
    String POST_WATER_FACILITY_SUBMIT = "building/facility/saveOrCheckWaterFacility";
    String GET_WATER_FACILITY_DETAIL = "building/facility/getWaterFacility";
    String GET_WATER_FACIILITY_DELETE = "building/facility/deleteWaterFacility";

    //室内设施单体
    String GET_WATER_MONOMER_INFO = "building/facility/getWaterFacilityDT";
    /**
     * Differs from GET_WATER_MONOMER_INFO only by the trailing s in its last segment, a separate
     * path on the server.
     */
    String GET_WATER_MONOMER_LIST = "building/facility/getWaterFacilityDTs";
    String POST_WATER_DELETERMONOMER = "building/facility/deleteWaterFacilityDT";
    String POST_WATER_SAVERMONOMER = "building/facility/saveWaterFacilityDT";

    //房屋
    String GET_BUILDING_MYCOUNTRYHOUSELIST = "building/myCountryHouseList";
    String GET_BUILDING_MYCITYHOUSELIST = "building/myCityHouseList";
    String GET_BUILDING_PAGEQUERYRHCHOUSEINFO = "building/pageQueryRhcHouseInfo";
    String POST_BUILDING_SAVECOUNTRYHOUSE = "building/saveCountryHouse";
    /**
     * The Qg save is its own entry in URL_LIST alongside the plain country-house save on the
     * previous line.
     */
    String POST_BUILDING_SAVECOUNTRYHOUSEQG = "building/saveCountryHouseQg";
    String POST_BUILDING_SAVECITYHOUSE = "building/saveCityHouse";
    String GET_BUILDING_GETCOUNTRYHOUSE = "building/getCountryHouse";
    String GET_BUILDING_GETCOUNTRYHOUSEONE = "building/getCountryHouseOne";
    String GET_BUILDING_GETHOUSE = "building/getHouse";
    String GET_BUILDING_COUNTBUILDING = "building/countBuilding";
    String GET_BUILDING_DELETECOUNTRYHOUSE = "building/deleteCountryHouse";
    String GET_BUILDING_DELETECOUNTRYHOUSEQG = "building/deleteCountryHouseQg";
    String GET_BUILDING_DELETEHOUSE = "building/deleteHouse";
    String GET_BUILDING_DELETEHOUSEQG = "building/deleteHouseQg";
    String GET_RESUMECOUNTRYHOUSE = "building/resumeCountryHouse";
    String GET_RESUMECITYHOUSE = "building/resumeCityHouse";
    String POST_BUILDING_SAVEAPPINSTALLRECORD = "building/saveAppInstallRecord";
    /**
     * Uses underscores and a lower-case root, unlike the camel-case paths around it; copy it as
     * written, since server paths compare by exact characters.
     */
    String POST_RISK_CENSUS_HOUSE_YHPC_COUNT_PAGE = "risk_census_house_yhpc_count/page";
    String POST_BUILDING_SAVEPUBLICHOUSE = "building/savePublicHouse";
    String POST_YHPCHANDLE_GETBYYHFWID = "yhpcHandle/getByYhfwId";
    String GET_BUILDING_GETSFLD = "building/getSfld";
    //隐患排查
    String GET_yhpc_LIST = "yhpc/getYhpcScheduledData";
    /**
     * Differs from GET_yhpc_LIST only by letter case; Java identifiers are case-sensitive, so
     * these are two constants holding two different paths, and swapping them changes which
     * endpoint is called.
     */
    String GET_YHPC_LIST = "yhpc/pageQuery";
    String GET_YHPC_DETAIL = "yhpc/listByCondition";
    String POST_YHPCREVIEW_GETONE = "yhpcReview/getOne";
    String GET_YHPCVERIFY_PROCESS_INFO = "yhpcVerify/process/info";
    String GET_YHPCVERIFY_PROCESS = "yhpcVerify/process";
    String POST_YHPC_DELETE_HOUSE = "yhpc/deleteByBh";
    String POST_YHPC_UPDATEXZZT = "yhpc/updateXzzt";
    //隐患房屋提交接口
    String POST_YHPC_SAVEDANGERHOUSE = "yhpc/saveOrUpdate";
    //拆分与合并
    String POST_YHPC_SPILT_YHPC_CONTENT = "yhpc/splitYhpcContent";
    //隐患排查，查询房屋相关隐患指标清单
    String POST_YHPC_INDICATOR = "RiskCensusYhpcHouseIndicatorController/getYhpcHouseIndicatorByCondition";
    //图片上传
    String POST_UPLOAD_PHOTO = "riskcensuscity/photo/upload";


    //拆解与合并
    String POST_MERGE_COUNTRY_HOUSE = "building/mergeCountryHouse";
    /**
     * The merge and split paths in this block feed URL_LIST; POST_BUTILDING_MERGE_COUNTRY_HOUSE
     * and POST_BUILDING_MERGE_CITY_HOUSE below repeat the two merge strings, so each merge path
     * has two names.
     */
    String POST_MERGE_CITY_HOUSE = "building/mergeCityHouse";
    String POST_SPLIT_COUNTRY_HOUSE = "building/splitCountryHouse";
    String POST_SPLIT_CITY_HOUSE = "building/splitCityHouse";
    String POST_SPLIT_COUNTRY_PUBLICHOUSE = "building/splitPublicHouse";
    String POST_MERGE_COUNTRY_PUBLICHOUSE = "building/mergePublicHouse";
    String POST_BUTILDING_MERGE_COUNTRY_HOUSE = "building/mergeCountryHouse";
    String POST_BUILDING_MERGE_CITY_HOUSE = "building/mergeCityHouse";


    //桥梁
    String GET_BRIDGE_GETBRIDGE = "building/bridge/getBridge";
    String POST_BRIDGE_SAVEORCHECKBRIDGE = "building/bridge/saveOrCheckBridge";
    String GET_BRIDGE_DELETEBRIDGE = "building/bridge/deleteBridge";
    String GET_BRIDGE_DELETEBRIDGEQG = "building/bridge/deleteBridgeQg";
    String GET_RESUMEBRIDGE = "building/bridge/resumeBridge";

    String POST_DANGER_SAMPLE_GETINSPECTDETAILCONCLUSION = "yhpc/sample/getInspectDetailConclusion";
    /**
     * Belongs with the road constants but is declared here; it completes the resume set beside
     * GET_RESUMEBRIDGE and the house and water-pipe resume paths.
     */
    String GET_RESUMEROAD = "road/resumeRoad";

    //道路
    String GET_ROAD_MYROADLIST = "road/myRoadList";
    String GET_ROAD_GETROADINFO = "road/getRoad";
    String POST_ROAD_SAVEROAD = "road/saveRoad";
    String POST_ROAD_DELETEROAD = "road/deleteRoad";
    String POST_ROAD_DELETEROADQG = "road/deleteRoadQg";
    String POST_ROAD_SPLITROAD = "road/splitRoad";
    String POST_ROAD_MERGEROAD = "road/mergeRoad";

    //道路附属设施

    String GET_ROAD_GETROADFACILITYINFO = "road/getRoadFacility";
    String POST_ROAD_SAVEROADFACILITY = "road/saveFacility";
    String POST_ROAD_DELETEROADFACILITY = "road/deleteFacility";
    /**
     * Holds the same string as GET_ROAD_MYROADLIST, so the upload list and the road list both
     * request road/myRoadList.
     */
    String GET_ROAD_MYROADUPLOADLIST = "road/myRoadList";//我的上传

    /**
     * Both tag paths share the data/investigation/tag root and differ only in the last segment,
     * list or remove.
     */
    String GET_TAG_LIST = "data/investigation/tag/list";

    String POST_TAG_DELETION = "data/investigation/tag/remove";

    //本地网页页面
    String DRAW_RECTANGLE = "draw_rectangle.html";
    /**
     * Most object kinds have a survey page and an update page; roads add facility add and edit,
     * segment and line pages, and water pipes add a separate survey-add page.
     */
    String FINAL_WEB_BRIDGE_SURVEY = "bridge_survey_feature.html";
    String FINAL_WEB_BRIDGE_UPDATE = "bridge_update_feature.html";
    String FINAL_WEB_DANGER_APART = "danger_apart_line.html";
    String FINAL_WEB_DANGER_CHECK = "danger_check.html";
    String FINAL_WEB_DANGER_SURVEY = "danger_survey_feature.html";
    String FINAL_WEB_HOUSE_APART = "house_apart_line.html";
    String FINAL_WEB_HOUSE_SURVEY = "house_survey_feature.html";
    String FINAL_WEB_HOUSE_UPDATE = "house_update_feature.html";
    String FINAL_WEB_PROPERTIES_MULTI = "house_property_feature.html";
    String FINAL_WEB_ROAD_FACILITY_ADD = "road_facility_add.html";
    String FINAL_WEB_ROAD_FACILITY_EDIT = "road_facility_edit.html";
    String FINAL_WEB_ROAD_FENDUAN = "road_fenduan_more.html";
    String FINAL_WEB_ROAD_LINE_SHOW = "line_show.html";
    String FINAL_WEB_ROAD_SURVEY = "road_survey_feature.html";
    String FINAL_WEB_ROAD_UPDATE = "road_update_feature.html";
    String FINAL_WEB_WATERPIPE_SURVEY = "waterpipe_survey_feature.html";
    String FINAL_WEB_WATERPIPE_SURVEY_ADD = "waterpipe_survey_feature_add.html";
    String FINAL_WEB_WATERPIPE_UPDATE = "waterpipe_update_feature.html";
}
