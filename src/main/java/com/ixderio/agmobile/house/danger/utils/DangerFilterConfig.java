/*
 * Builds three filter forms as ViewInfo objects, each through one long FormBuilder chain of
 * elements and widgets. Every builder starts the same way. It reads the shared
 * UserConstant.orgRank string and HouseUrlManager.userAreaCode, derives city and province codes
 * from the county code passed in, and uses the numeric rank to lock and preselect the region
 * levels above the user. The region checkboxes are linked province to city to county to town to
 * village through relativeElements, and the rest of each form adds spinners, checkboxes, text
 * boxes and interval inputs fed by LocalDictConfig lists or dictionary type codes. The two later
 * builders have shorter overloads that pass false for their visibility flags, and they append
 * extra elements at the end when UserConstant.isDanger_QC is set.
 */
package com.ixderio.agmobile.house.danger.utils;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.web.model.ProvinceBean;

import java.util.List;

/**
 * Holds only static factory methods and no fields, so each call reads the current values of
 * UserConstant and HouseUrlManager and builds a new form from them.
 */
public class DangerFilterConfig {


    // 自建房排查数据表
    public static ViewInfo getUncheckViewInfo(String areaCode) {

        // The province list comes from the local dictionary store and is the only region list
        // given as initData; the city, county, town and village widgets get no initData in this
        // method.
        List<ProvinceBean> provinceDataList = new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);

        // Both values keep these defaults for ranks 3 and below, which leaves the town widget
        // enabled with an empty default.
        boolean enable = false;
        // Used only as the town widget's default value.
        String defaultAreaCode = "";

        // A non-numeric or null orgRank makes Integer.parseInt throw NumberFormatException here,
        // outside any try, so the exception leaves the method. For orgRank "4" or higher the town
        // level is locked to the user's own area code.
        if (Integer.parseInt(UserConstant.orgRank) > 3) {
            // The town widget takes isEnable(!enable), so true here disables the town choice.
            enable = true;
            // The town default is the logged-in user's area code, not the areaCode argument.
            defaultAreaCode = HouseUrlManager.userAreaCode;
        }

        // 3 is used only if the parse below fails. With rank 3 the province, city and county
        // widgets are all disabled and preselected.
        int rank = 3;
        try {
            // The parsed rank decides how many region levels are locked. A level at depth d
            // (province 0, city 1, county 2) is disabled and given defaultSelection 0 when rank >
            // d, and is otherwise enabled with defaultSelection -1. For example, rank 2 locks
            // province and city but leaves the county open.
            rank = Integer.parseInt(UserConstant.orgRank);
        } catch (Exception e) {
            // When the rank cannot be read, the county code is dropped, so the province, city and
            // county defaults below all become empty strings.
            areaCode = "";
            e.printStackTrace();
        }
        // Both stay empty unless the county code is long enough to slice.
        String city = "";
        String province = "";
        // 由区县代码推出所属市、省代码
        try {
            // Takes the first two and first four characters of the code. For areaCode "110105"
            // this gives city "110100" and province "110000". The county widget keeps the full
            // code.
            if (StringUtil.isNotNull(areaCode)) {
                // Runs before the province line, so a code shorter than four characters throws
                // here and leaves both city and province empty, even when it has two or three
                // characters.
                city = areaCode.substring(0, 4) + "00";
                province = areaCode.substring(0, 2) + "0000";
            } else {
                // Replaces a value that StringUtil.isNotNull rejects, so the county default is an
                // empty string.
                areaCode = "";
            }
        } catch (Exception e) {
            // A StringIndexOutOfBoundsException from a short code is only printed. The method
            // still builds the form with whatever city and province values were set before the
            // throw.
            e.printStackTrace();
        }

        // Element order here is the order the form lists them in. The shidian, type and status
        // spinners preselect index 0 with allowCancelCheck(false), so they always carry a value.
        // fwlx, dscs, jglx, subJglx, fwyt and subFwyt start disabled. Several spinners use
        // dictTypeCode in place of initData, so their options are looked up by type code rather
        // than passed in as a list.
        return new FormBuilder()
                .addElement(new ElementBuilder("province")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "省(市、区)")
                                .maxLimit(1)
                                .isEnable(rank > 0 ? false : true)
                                .defaultSelection(rank > 0 ? 0 : -1)
                                .defaultValue(province)
                                .initData(provinceDataList)
                                .relativeElements("city")
                                .build())
                        .build())
                .addElement(new ElementBuilder("city")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "市(州、盟)")
                                .maxLimit(1)
                                .isEnable(rank > 1 ? false : true)
                                .defaultSelection(rank > 1 ? 0 : -1)
                                .defaultValue(city)
                                .relativeElements("xzqdm")
                                .build())
                        .build())
                .addElement(new ElementBuilder("xzqdm")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "县(市、区、旗)")
                                .maxLimit(1)
                                .isEnable(rank > 2 ? false : true)
                                .defaultSelection(rank > 2 ? 0 : -1)
                                .defaultValue(areaCode)
                                .relativeElements("town")
                                .build())
                        .build())
                .addElement(new ElementBuilder("town")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "乡(镇、街道)")
                                .maxLimit(1)
                                .isEnable(!enable)
                                .defaultValue(defaultAreaCode)
                                .relativeElements("village")
                                .build())
                        .build())
                .addElement(new ElementBuilder("village")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "村(社区)")
                                .maxLimit(1)
                                .build())
                        .build())
                .addElement(new ElementBuilder("shidian") // 是否试点
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "是否试点")
                                .initData(LocalDictConfig.yesOrNoString())
                                .defaultSelection(0)
                                .allowCancelCheck(false)
                                .maxLimit(1)
                                .build())
                        .build())
                .addElement(new ElementBuilder("type") // 类别
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "类别")
                                .initData(LocalDictConfig.getBuildTypeForDanger())
                                .defaultSelection(0)
                                .allowCancelCheck(false)
                                .maxLimit(1)
                                .build())
                        .build())
                .addElement(new ElementBuilder("status") // 状态
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "调查状态")
                                .initData(LocalDictConfig.getDangerSurveyStatus())
                                .defaultSelection(0)
                                .allowCancelCheck(false)
                                .maxLimit(1)
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwbh") // 房屋编号
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "普查房屋编号")
                                .addProperty("tips", "输入普查房屋编号筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwlb") // 房屋类别
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "房屋类别")
                                .initData(LocalDictConfig.getFwlbForDanger())
                                .defaultSelection(0)
                                .allowCancelCheck(false)
                                .maxLimit(1)
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwlx") // 房屋类型
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "房屋类型")
                                .maxLimit(1)
                                .isEnable(false)
                                .dictTypeCode("country_house_fwlx")
                                .build())
                        .build())
                .addElement(new ElementBuilder("dscs")  //房屋地上层数
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .textInputType("number")
                                .addProperty("title", "地上层数")
                                .isEnable(false)

                                .build())

                        .build())

                .addElement(new ElementBuilder("cs")  //建筑层数
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .textInputType("number")
                                .addProperty("title", "建筑层数")
                                .build())
                        .build())

                .addElement(new ElementBuilder("buildTime") //建成时间
                        .widget(new WidgetBuilder("YEAR_TIME_INTERVAL")
                                .addProperty("title", "建成时间")
                                .formatDisplay("y")
                                .formatValue("y")
                                .defaultValue("")
                                .build())
                        .build())

                .addElement(new ElementBuilder("jzndQg")  //建筑年代
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .title("建造年代")
                                .dictTypeCode("house_jznd_qg")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("jglx")  //结构类型
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "结构类型")
                                .isEnable(false)
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("subJglx")  //二级结构类型
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "二级结构类型")
                                .dictTypeCode("city_residential_structure_masonry")
                                .isEnable(false)
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("fwyt")  //建筑用途
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "建筑用途")
                                .dictTypeCode("house_ncfzz_jzyt_qg")
                                .isEnable(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("subFwyt")  //二级建筑用途
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "二级建筑用途")
                                .maxLimit(1)
                                .isEnable(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("fwsjfs")  //是否专业设计建造
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "是否专业设计建造")
                                .maxLimit(1)
                                .dictTypeCode("city_house_sfzysjjz")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("sfjgaqjd")  //是否经过安全鉴定
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .title("是否经过安全鉴定")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .build())
                        .build())
                .addElement(new ElementBuilder("sfkzjg")  //是否进行过抗震加固
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "是否进行过抗震加固")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNoN())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("kzgzcsQg")  //是否采取过抗震构造措施
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "是否采取过抗震构造措施")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNoN())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("sfszcg")  //是否进行过改造
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "是否进行过改造")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNoN())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("jzfsQg")  //建造方式
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .title("建造方式")
                                .dictTypeCode("house_jzfs_qg")
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("ywlfbxqx")  //有无明显墙体裂缝
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "有无明显墙体裂缝、屋面塌陷、墙柱倾斜、地基沉降等")
                                .maxLimit(1)
                                .initData(LocalDictConfig.you1Orwu0())
                                .hint("请选择")
                                .build())
                        .build())

                .buildAsViewInfo();
    }

    /**
     * Builds the form of the two-argument method with the six review widgets hidden.
     */
    public static ViewInfo getCheckedViewInfo(String areaCode) {
        // Passing false sets isVisible(false) on every htk element, so callers of this overload
        // never see the review filters.
        return getCheckedViewInfo(areaCode, false);
    }

    // 自建房抽查数据表
    public static ViewInfo getCheckedViewInfo(String areaCode, boolean showReview) {

        // Same local province list as in the other builders. Here it seeds a province widget that
        // is always disabled.
        List<ProvinceBean> provinceDataList = new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);

        // Same town-level rule as in the other builders: ranks above 3 lock the town widget.
        boolean enable = false;
        // Stays empty unless the rank is above 3.
        String defaultAreaCode = "";

        // An unparsable orgRank throws from here before the guarded parse below is reached.
        if (Integer.parseInt(UserConstant.orgRank) > 3) {
            // Disables the town widget through isEnable(!enable).
            enable = true;
            // Preselects the user's own area for the town level.
            defaultAreaCode = HouseUrlManager.userAreaCode;
        }

        // Here the rank only sets defaultSelection. Province, city and county are passed
        // isEnable(false) for every rank.
        int rank = 3;
        // Parse failure keeps rank 3 and clears the county code, as in the other builders.
        try {
            // Rank 0 leaves all three upper levels with defaultSelection -1. Rank 3 or more gives
            // all three defaultSelection 0.
            rank = Integer.parseInt(UserConstant.orgRank);
        } catch (Exception e) {
            // Clearing the code makes the province, city and county defaults empty below.
            areaCode = "";
            // Prints the parse failure and continues with the defaults.
            e.printStackTrace();
        }
        // Empty unless the county code has at least four characters.
        String city = "";
        // Empty unless the county code has at least four characters.
        String province = "";
        // 由区县代码推出所属市、省代码
        try {
            // For "320506" this gives city "320500" and province "320000".
            if (StringUtil.isNotNull(areaCode)) {
                // A code of fewer than four characters throws here, so neither city nor province
                // is set.
                city = areaCode.substring(0, 4) + "00";
                // Only reached after the city slice succeeds.
                province = areaCode.substring(0, 2) + "0000";
            } else {
                // A rejected code becomes an empty string, so the county widget's default is
                // empty.
                areaCode = "";
            }
        } catch (Exception e) {
            // Slicing errors are printed and swallowed, and the form is still built.
            e.printStackTrace();
        }
        // Kept in a variable so that an element can be appended conditionally after the chain. All
        // three region levels are disabled whatever the rank. The six htk review checkboxes follow
        // showReview. fwlb is built but hidden with isVisible(false). errorIndex, htkAqyhcp and
        // fwyt take their options by dictionary type code.
        FormBuilder formBuilder = new FormBuilder()
                .addElement(new ElementBuilder("province")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "省(市、区)")
                                .maxLimit(1)
                                .isEnable(false)
                                .defaultSelection(rank > 0 ? 0 : -1)
                                .defaultValue(province)
                                .initData(provinceDataList)
                                .relativeElements("city")
                                .build())
                        .build())
                .addElement(new ElementBuilder("city")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "市(州、盟)")
                                .maxLimit(1)
                                .isEnable(false)
                                .defaultSelection(rank > 1 ? 0 : -1)
                                .defaultValue(city)
                                .relativeElements("xzqdm")
                                .build())
                        .build())
                .addElement(new ElementBuilder("xzqdm")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "县(市、区、旗)")
                                .maxLimit(1)
                                .isEnable(false)
                                .defaultSelection(rank > 2 ? 0 : -1)
                                .defaultValue(areaCode)
                                .relativeElements("town")
                                .build())
                        .build())
                .addElement(new ElementBuilder("town")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "乡(镇、街道)")
                                .maxLimit(1)
                                .isEnable(!enable)
                                .defaultValue(defaultAreaCode)
                                .relativeElements("village")
                                .build())
                        .build())
                .addElement(new ElementBuilder("village")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "村(社区)")
                                .maxLimit(1)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htk") // 是否进行了回头看
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否进行了回头看")
                                .initData(LocalDictConfig.yesOrNo3())
                                .maxLimit(1)
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htkCpjlyw") // 初判结论是否有误
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "初判结论是否有误")
                                .initData(LocalDictConfig.yesOrNo3())
                                .maxLimit(1)
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htkAqyhcp") // 安全隐患确认情况
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "安全隐患确认情况")
                                .dictTypeCode("yhpc_aqyhcp")
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htkQqgzsfyyl") // 前期工作是否有遗漏
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "前期工作是否有遗漏")
                                .initData(LocalDictConfig.yesOrNo3())
                                .maxLimit(1)
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htkGlcssfbdw") // 管理措施是否不到位
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "管理措施是否不到位")
                                .initData(LocalDictConfig.yesOrNo3())
                                .maxLimit(1)
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htkGccssfbdw") // 工程措施是否不到位
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "工程措施是否不到位")
                                .initData(LocalDictConfig.yesOrNo3())
                                .maxLimit(1)
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("errorIndex") // 逻辑规则异常数据
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "逻辑规则异常数据")
                                .dictTypeCode("yhpc_select_error_index")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwbh") // 房屋编号
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "普查房屋编号")
                                .addProperty("tips", "输入普查编号筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("yhfwbh") // 隐患房屋编号
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "排查编号")
                                .addProperty("tips", "输入排查编号筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwlb") // 房屋类别
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "房屋类别")
                                .initData(LocalDictConfig.getBuildTypeCityForDanger())
                                .maxLimit(1)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("pcr") // 排查人
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "排查人")
                                .addProperty("tips", "输入排查人名称筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwyt") // 房屋用途
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "房屋用途")
                                .dictTypeCode("yhpc_fwyt")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("pcqk")
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "排查情况")
                                .hint("请选择")
                                .maxLimit(1)
                                .initData(LocalDictConfig.QG_investigation_danger_list())
                                .build())
                        .build());
        // Appends the edit-count interval filter as the last element, and only when this flag is
        // set.
        if (UserConstant.isDanger_QC) {
            // Assigning the returned builder makes sure the appended element belongs to the
            // builder that buildAsViewInfo is called on.
            formBuilder = formBuilder.addElement(new ElementBuilder("xgcs")
                    .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                            .addProperty("title", "修改次数")
                            .maxLimit(1)
                            .build())
                    .build());
        }
        // Builds once all conditional elements are added. Elements appended after this call would
        // not be part of the form.
        return formBuilder.buildAsViewInfo();
    }

    /**
     * Builds the administrator form with both the status filter and the review filters hidden.
     */
    public static ViewInfo getAdminCheckedViewInfo(String areaCode) {
        // The first false hides xzstatus_view and the second false hides the six htk elements.
        return getAdminCheckedViewInfo(areaCode, false, false);
    }

    // 自建房管理员抽查数据表
    public static ViewInfo getAdminCheckedViewInfo(String areaCode, boolean showStatus, boolean showReview) {

        // One repository instance serves the province list and the four dictionary lookups below.
        AgDictRepository agDictRepository = new AgDictRepository();
        // Only the province widget receives this list as initData.
        List<ProvinceBean> provinceDataList = agDictRepository.getDicItemFromLocal(ProvinceBean.class);

        // Stays false for ranks 3 and below, which keeps the town widget enabled.
        boolean enable = false;
        // Filled only for ranks above 3.
        String defaultAreaCode = "";

        // Unguarded parse: a non-numeric orgRank throws NumberFormatException out of the method
        // from here.
        if (Integer.parseInt(UserConstant.orgRank) > 3) {
            // Disables the town widget, which takes isEnable(!enable).
            enable = true;
            // Defaults the town level to the logged-in user's area.
            defaultAreaCode = HouseUrlManager.userAreaCode;
        }

        // Fallback rank when the guarded parse fails. It locks province, city and county.
        int rank = 3;
        // The parsed rank locks each level with depth below it: rank 1 locks only the province,
        // and rank 2 locks province and city.
        try {
            // Widgets read this rank in ternaries: isEnable is false and defaultSelection is 0
            // when rank > depth.
            rank = Integer.parseInt(UserConstant.orgRank);
        } catch (Exception e) {
            // With the code cleared, city and province also stay empty below.
            areaCode = "";
            // Prints the failure and goes on with rank 3.
            e.printStackTrace();
        }
        // Default when the code is missing or shorter than four characters.
        String city = "";
        // Default when the code is missing or shorter than four characters.
        String province = "";
        // 由区县代码推出所属市、省代码
        try {
            // For a code that StringUtil.isNotNull accepts, both prefixes are sliced. Otherwise
            // the code is set to an empty string.
            if (StringUtil.isNotNull(areaCode)) {
                // A code of fewer than four characters throws here, so the province line is
                // skipped and both stay empty.
                city = areaCode.substring(0, 4) + "00";
                // Runs only when the four-character slice succeeded.
                province = areaCode.substring(0, 2) + "0000";
            } else {
                // Normalizes the county default to an empty string.
                areaCode = "";
            }
        } catch (Exception e) {
            // Only prints the slicing exception. The form is still built with partial or empty
            // region defaults.
            e.printStackTrace();
        }

        // A single placeholder item that becomes the first option of four lists built from
        // dictionary lookups. The same instance is inserted into each list.
        DictItem DictItem_none = new DictItem();
        // Label shown for the placeholder option.
        DictItem_none.setLabel("空");
        // The placeholder's value, which a selection of it submits, differs from its label.
        DictItem_none.setValue("未填写");

        // Options for the glcs spinner are looked up by parent type code rather than passed as a
        // dictTypeCode, so that the list can be changed before use.
        List<DictItem> glcsItems = agDictRepository.getDictItemByParentTypeCode("yhpc_glcs");//管理措施
        // Inserting at index 0 shifts the dictionary items down by one, so the placeholder is
        // always the first option.
        glcsItems.add(0, DictItem_none);

        // Options for the gccs spinner, fetched the same way.
        List<DictItem> gccsItems = agDictRepository.getDictItemByParentTypeCode("yhpc_gccs");//工程措施
        // Puts the placeholder in front of the fetched items.
        gccsItems.add(0, DictItem_none);

        // Options for the wfjscc spinner, looked up under the type code yhpc_wfjzcc.
        List<DictItem> wfjscsItems = agDictRepository.getDictItemByParentTypeCode("yhpc_wfjzcc");//违法建设查处
        // Puts the placeholder in front of the fetched items.
        wfjscsItems.add(0, DictItem_none);

        // Options for the rymjcslx spinner. They come from yhpc_qtrymjcslx, while subSzqy uses the
        // separate type code yhpc_rymjcslx.
        List<DictItem> rymjcslxItems = agDictRepository.getDictItemByParentTypeCode("yhpc_qtrymjcslx");//其他人员密集场所周边
        // Puts the placeholder in front of the fetched items.
        rymjcslxItems.add(0, DictItem_none);

        // Region levels lock by rank as in the first builder. The six htk review elements follow
        // showReview, and xzstatus_view follows showStatus. addDivider splits the later filters
        // into groups: basic house data, structure and alterations, structural condition and
        // initial judgement, appraisal and measures, then the inspection person and date. Several
        // dependent spinners start disabled, among them jzgn, subTdxz, subSzqy, subJglx, gkjcs,
        // gkjnr, bxssbw and fwaqdj. The glcs, gccs, wfjscc and rymjcslx spinners use the lists
        // prepared above, each starting with the placeholder.
        FormBuilder formBuilder = new FormBuilder()
                .addElement(new ElementBuilder("province")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "省(市、区)")
                                .maxLimit(1)
                                .isEnable(rank > 0 ? false : true)
                                .defaultSelection(rank > 0 ? 0 : -1)
                                .defaultValue(province)
                                .initData(provinceDataList)
                                .relativeElements("city")
                                .build())
                        .build())
                .addElement(new ElementBuilder("city")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "市(州、盟)")
                                .maxLimit(1)
                                .isEnable(rank > 1 ? false : true)
                                .defaultSelection(rank > 1 ? 0 : -1)
                                .defaultValue(city)
                                .relativeElements("xzqdm")
                                .build())
                        .build())
                .addElement(new ElementBuilder("xzqdm")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "县(市、区、旗)")
                                .maxLimit(1)
                                .isEnable(rank > 2 ? false : true)
                                .defaultSelection(rank > 2 ? 0 : -1)
                                .defaultValue(areaCode)
                                .relativeElements("town")
                                .build())
                        .build())
                .addElement(new ElementBuilder("town")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "乡(镇、街道)")
                                .maxLimit(1)
                                .isEnable(!enable)
                                .defaultValue(defaultAreaCode)
                                .relativeElements("village")
                                .build())
                        .build())
                .addElement(new ElementBuilder("village")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "村(社区)")
                                .maxLimit(1)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htk") // 是否进行了回头看
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否进行了回头看")
                                .initData(LocalDictConfig.yesOrNo3())
                                .maxLimit(1)
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htkCpjlyw") // 初判结论是否有误
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "初判结论是否有误")
                                .initData(LocalDictConfig.yesOrNo3())
                                .maxLimit(1)
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htkAqyhcp") // 安全隐患确认情况
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "安全隐患确认情况")
                                .dictTypeCode("yhpc_aqyhcp")
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htkQqgzsfyyl") // 前期工作是否有遗漏
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "前期工作是否有遗漏")
                                .initData(LocalDictConfig.yesOrNo3())
                                .maxLimit(1)
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htkGlcssfbdw") // 管理措施是否不到位
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "管理措施是否不到位")
                                .initData(LocalDictConfig.yesOrNo3())
                                .maxLimit(1)
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("htkGccssfbdw") // 工程措施是否不到位
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "工程措施是否不到位")
                                .initData(LocalDictConfig.yesOrNo3())
                                .maxLimit(1)
                                .isVisible(showReview)
                                .build())
                        .build())
                .addElement(new ElementBuilder("errorIndex") // 逻辑规则异常数据
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "逻辑规则异常数据")
                                .dictTypeCode("yhpc_select_error_index")
                                .build())
                        .build())
                .addElement(new ElementBuilder("xzstatus_view") // 状态
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "状态")
                                .initData(LocalDictConfig.getShzt())
                                .isVisible(showStatus)
                                .build())
                        .build())

                .addElement(new ElementBuilder("yhfwbh") // 隐患房屋编号
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "自建房安全排查编号")
                                .addProperty("tips", "输入排查编号筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwbh") // 房屋编号
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "普查房屋编号")
                                .addProperty("tips", "输入编号筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwyt") // 房屋用途
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "房屋用途")
                                .dictTypeCode("yhpc_fwyt")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("jzgn") // 具体用途
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "具体用途")
                                .dictTypeCode("yhpc_jzgn")
                                .isEnable(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("tdxz") // 土地性质
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "土地性质")
                                .dictTypeCode("yhpc_tdxz")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("subTdxz") // 二级土地性质
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "二级土地性质")
                                .isEnable(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("szqy") // 所在区域
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "所在区域")
                                .dictTypeCode("yhpc_szqy")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("subSzqy") // 二级所在区域
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "二级所在区域")
                                .isEnable(false)
                                .dictTypeCode("yhpc_rymjcslx")
                                .build())
                        .build())
                .addElement(new ElementBuilder("rymjcslx") // 密集场所类型
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "人员密集场所周边")
                                .initData(rymjcslxItems)
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("cs")  //建筑层数
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .textInputType("number")
                                .addProperty("title", "建筑层数")
                                .build())
                        .build())
                .addElement(new ElementBuilder("dcmj")  //建筑面积
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .textInputType("number")
                                .addProperty("title", "建筑面积")
                                .build())
                        .build())
                .addElement(new ElementBuilder("buildTime") //建成时间
                        .widget(new WidgetBuilder("YEAR_TIME_INTERVAL")
                                .addProperty("title", "建成时间（具体年份）")
                                .formatDisplay("y")
                                .formatValue("y")
                                .defaultValue("")
                                .build())
                        .build())

                .addElement(new ElementBuilder("cqr") // 产权人姓名
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "产权人（使用人）姓名")
                                .addProperty("tips", "输入姓名筛选")
                                .build())
                        .build())

                .addDivider()
                .addElement(new ElementBuilder("jglx")  //结构类型
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "结构类型")
                                .dictTypeCode("yhpc_jglx")
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("subJglx")  //二级结构类型
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "二级结构类型")
                                .isEnable(false)
                                .dictTypeCode("yhpc_qtjg")
                                .build())
                        .build())
                .addElement(new ElementBuilder("sfgkj")  //是否改扩建
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "是否改扩建")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("gkjcs")  //改扩建次数
                        .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                                .textInputType("number")
                                .addProperty("title", "改扩建次数")
                                .isEnable(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("gkjnr")  //改扩建内容
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "改扩建内容")
                                .dictTypeCode("yhpc_gkjnr")
                                .isEnable(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("xzqksx")  //行政许可事项
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "已取得的行政许可")
                                .dictTypeCode("yhpc_yqdxzxksx")
                                .hint("请选择")
                                .build())
                        .build())
                .addDivider()
                .addElement(new ElementBuilder("bxss")  //结构状况
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "结构状况")
                                .maxLimit(1)
                                .initData(LocalDictConfig.isHasNJgzk())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("bxssbw")  //具体部位
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "具体部位")
                                .dictTypeCode("yhpc_bxssbw")
                                .isEnable(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("aqyhcp")  //初步判定
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "初步判定")
                                .dictTypeCode("yhpc_aqyhcp")
                                .hint("请选择")
                                .build())
                        .build())

                .addDivider()
                .addElement(new ElementBuilder("sfaqjd") //是否安全鉴定
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .title("是否安全鉴定")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwaqdj") //鉴定结果
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .title("鉴定结论")
                                .dictTypeCode("yhpc_fwaqdj")
                                .hint("")
                                .isEnable(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("glcs")  //管理措施
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "管理措施")
                                .initData(glcsItems)
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("gccs")  //工程措施
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "工程措施")
                                .initData(gccsItems)
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("wfjscc")  //违法建设查处
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "违法建设查处")
                                .initData(wfjscsItems)
                                .hint("请选择")
                                .build())
                        .build())

                .addDivider()
                .addElement(new ElementBuilder("pcr") // 排查员
                        .widget(new WidgetBuilder("textbox")
                                .addProperty("title", "排查员")
                                .addProperty("tips", "输入排查员姓名筛选")
                                .build())
                        .build())
                .addElement(new ElementBuilder("pcqk")
                        .widget(new WidgetBuilder("NEW_SPINNER")
                                .addProperty("title", "排查情况")
                                .maxLimit(1)
                                .initData(LocalDictConfig.QG_investigation_danger_list())
                                .build())
                        .build())
                .addElement(new ElementBuilder("pcsj") // 排查时间
                        .widget(new WidgetBuilder("MAXCURRENT_TIME_INTERVAL")
                                .addProperty("title", "排查时间")
                                .formatDisplay("yyyy-MM-dd")
                                .build())
                        .build());

        // Adds the edit-count filter after the pcsj date filter, and only when this flag is set.
        if (UserConstant.isDanger_QC) {
            // Reassigning keeps the appended element in the builder that is built below.
            formBuilder = formBuilder.addElement(new ElementBuilder("xgcs")
                    .widget(new WidgetBuilder("HELPINFO_TEXTINTERVAL")
                            .addProperty("title", "修改次数")
                            .maxLimit(1)
                            .build())
                    .build());
        }
        // Checks the same flag again, so when it is set the key-indicator checkbox follows xgcs as
        // the very last element.
        if (UserConstant.isDanger_QC) {
            // Single-choice yes/no checkbox added after the edit-count filter.
            formBuilder = formBuilder.addElement(new ElementBuilder("xgzb") // 是否修改关键指标
                    .widget(new WidgetBuilder("NEW_CHECK_BOX")
                            .addProperty("title", "是否修改关键指标")
                            .initData(LocalDictConfig.yesOrNo())
                            .maxLimit(1)
                            .build())
                    .build());
        }
        // Produces the ViewInfo after the optional elements, so their order is pcsj, xgcs, xgzb.
        return formBuilder.buildAsViewInfo();
    }
}
