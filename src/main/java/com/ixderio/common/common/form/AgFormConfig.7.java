package com.ixderio.common.common.form;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.web.model.ProvinceBean;

import java.util.List;

/**
 * Holds no state; each method returns a newly built FormInfo. The methods are protected, so
 * callers reach them through subclasses or from the same package.
 */
public class AgFormConfig {

    /**
     * 道路设施信息表
     *
     */
    protected FormInfo getFormRoadFacilitlyInfo() {
        // This form reuses the element ids of the statistics section in getFormRoadBaseInfo (gj,
        // yxljsl, yxjcksl, gljqksl, gbpqksl, gdqqksl, yxqlsl, yxqlcd, yxsdsl, yxsdcd, bz), so
        // renaming an id in one form without the other breaks the match between them. It also has
        // yxhdsl, which the base form lacks. Every count field here is disabled and starts at "无",
        // except the two length fields, which start at "0". yxsdcd is the one field that stays
        // enabled and has no maxLimit. Only bz takes free text, up to 1000 characters.
        return new FormBuilder("FROM_ROADFACILITY_INFO")


                .addElement(new ElementBuilder("gj")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "高架数量")
                                .isEnable(false)
                                .defaultValue("无")
                                .build())
                        .build())

                .addElement(new ElementBuilder("yxljsl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线立交数量(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("无").build())
                        .build())

                .addElement(new ElementBuilder("yxhdsl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线环岛数量(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("无").build())
                        .build())

                .addElement(new ElementBuilder("yxjcksl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线交叉口数量(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("无").build())
                        .build())

                .addElement(new ElementBuilder("gljqksl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", ">8m高填方路基情况(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("无").build())
                        .build())

                .addElement(new ElementBuilder("gbpqksl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", ">10m高挖方边坡情况(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("无").build())
                        .build())

                .addElement(new ElementBuilder("gdqqksl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", ">6m高档墙情况(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("无").build())
                        .build())

                .addElement(new ElementBuilder("yxqlsl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线桥梁数量(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("无").build())
                        .build())

                .addElement(new ElementBuilder("yxqlcd")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线桥梁合计长度(米)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false).defaultValue("0").build())
                        .build())

                .addElement(new ElementBuilder("yxsdsl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线隧道数量(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("无").build())
                        .build())

                .addElement(new ElementBuilder("yxsdcd")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线隧道合计长度(米)")
                                .textInputType("number")
                                .defaultValue("0").build())
                        .build())

                .addElement(new ElementBuilder("bz")
                        .widget(new WidgetBuilder("textarea")
                                .title("备注")
                                .maxLimit(1000)
                                .build())
                        .build())

                .build();
    }

    /**
     * Builds the road base form in its displayed order. First comes the road number picker, which
     * opens HouseSelectWidgetActivity with isShowMap and autoLocate set to "0". Then come the base
     * details and location chain, the facility statistics, and the surveyor fields, all read-only.
     * The review fields come last and depend on UserConstant.isQC. Unnamed addDivider() calls
     * separate these groups, and addDivider with a title adds a section heading.
     */
    protected FormInfo getFormRoadBaseInfo() {
        // A new repository is created on every call, so nothing is cached between builds of this
        // form.
        AgDictRepository dictRepository = new AgDictRepository();

        // The province list is read again on every call, so the options reflect whatever the local
        // dictionary holds at the time the form is built. The raw List goes straight into initData
        // for the province box. If the local store has no provinces, the box is built with an
        // empty option list, and the rest of the chain has nothing to cascade from.
        List provinceDicts = dictRepository.getDicItemFromLocal(ProvinceBean.class);

        return new FormBuilder("FROM_ROADBASEINFO_INFO")
                .addElement(new ElementBuilder("dlbh")
                        .widget(new WidgetBuilder("DIY_FORM_MAP")
                                .addProperty("title", "道路编号")
                                .mapJumpActivity("com.ixderio.agmobile.house.uploadfacility.view.HouseSelectWidgetActivity")
                                .addProperty("isShowMap", "0")
                                .addProperty("autoLocate", "0")
                                .isEnable(false)
                                .maxLimit(50)
                                .build())
                        .build())

                .addDivider("道路基本信息")

                .addElement(new ElementBuilder("dlmc")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "道路名称")
                                .hint("请填写")
                                .isRequired(true)
                                .build())
                        .build())

                .addElement(new ElementBuilder("province")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属省")
                                .maxLimit(1)
                                .initData(provinceDicts)
                                .relativeElements("city")
                                .isRequired(true)
                                .defaultSelection(0)
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("city")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属市")
                                .maxLimit(1)
                                .isRequired(true)
                                .defaultSelection(0)
                                .relativeElements("xzqdm")
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("xzqdm")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属区县")
                                .maxLimit(1)
                                .isRequired(true)
                                .relativeElements("town")
                                .defaultSelection(0)
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("town")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属街镇")
                                .maxLimit(1)
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build())


                .addElement(new ElementBuilder("startAddress")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "道路起点")
                                .isRequired(true)
                                .build())
                        .build())

                .addElement(new ElementBuilder("endAddress")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "道路终点")
                                .isRequired(true)
                                .build())
                        .build())

                .addElement(new ElementBuilder("dlzc")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "自动计算道路总长(公里)")
                                .textInputType("numberDecimal")
                                .maxLimit(5)
                                .isEnable(false)
                                .isVisible(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("dczc")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "道路总长(公里)")
                                .textInputType("numberDecimal")
                                .regex("(^$)|^[1-9](\\d{0,1})?(\\.\\d{1,2})?$|(^0\\.0[1-9]$)|(^0\\.[1-9](\\d{0,1})?$)|(^100$)")
                                .regexRemark("请输入正确的数字，0<道路总长(公里)≤100，保留2位小数")
                                .maxLimit(5)
                                .build())
                        .build())

                .addElement(new ElementBuilder("gctz")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "工程投资(万元)")
                                .textInputType("numberDecimal")
                                .regex("(^$)|^[1-9](\\d{0,5})?(\\.\\d{1,2})?$|(^0\\.0[1-9]$)|(^0\\.[1-9](\\d{0,1})?$)")
                                .regexRemark("请输入正确的数字，0<工程投资（万元）<1000000,保留2位小数")
                                .maxLimit(5)
                                .hint("请填写")
                                .build())
                        .build())

                .addElement(new ElementBuilder("hqfs")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "获取方式")
                                .maxLimit(1)
                                .dictTypeCode("road_hqfs")
                                .isVisible(false)
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("csjzsmx")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .title("是否为城市救灾生命线")
                                .hint("请选择")
                                .maxLimit(1)
                                .initData(LocalDictConfig.isLifeLine())
                                .build())
                        .build())

                .addElement(new ElementBuilder("kzsfld")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "现阶段项目场地抗震设防烈度(度)")
                                .isEnable(false)
                                .dictTypeCode("country_house_kzsfqk")
                                .maxLimit(1)
                                .build())
                        .build())
                .addDivider("道路设施统计信息")

                .addElement(new ElementBuilder("gj")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .title("高架数量")
                                .isEnable(false)
                                .initData(LocalDictConfig.isHasN())
                                .defaultSelection(1)
                                .build())
                        .build())


                .addElement(new ElementBuilder("yxljsl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线立交数量(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("0").build())
                        .build())

                .addElement(new ElementBuilder("yxjcksl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线交叉口数量(处)")
                                .textInputType("number")
                                .isEnable(false)
                                .maxLimit(3)
                                .defaultValue("0").build())
                        .build())

                .addElement(new ElementBuilder("gljqksl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", ">8m高填方路基情况(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("0")
                                .build())
                        .build())

                .addElement(new ElementBuilder("gbpqksl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", ">10m高挖方边坡情况(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("0").build())
                        .build())

                .addElement(new ElementBuilder("gdqqksl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", ">6m高档墙情况(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("0").build())
                        .build())

                .addElement(new ElementBuilder("yxqlsl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线桥梁数量(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("0").build())
                        .build())
                .addElement(new ElementBuilder("yxqlcd")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线桥梁合计长度(米)")
                                .textInputType("number")
                                .isVisible(false)
                                .isEnable(false).defaultValue("0").build())
                        .build())
                .addElement(new ElementBuilder("yxsdsl")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线隧道数量(处)")
                                .textInputType("number")
                                .maxLimit(3)
                                .isEnable(false)
                                .defaultValue("0").build())
                        .build())

                .addElement(new ElementBuilder("yxsdcd")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "沿线隧道合计长度(米)")
                                .textInputType("number")
                                .isVisible(false)
                                .isEnable(false)
                                .defaultValue("0").build())
                        .build())

                .addElement(new ElementBuilder("bz")
                        .widget(new WidgetBuilder("textarea")
                                .title("备注")
                                .maxLimit(1000)
                                .build())
                        .build())

                .addDivider()

                .addElement(new ElementBuilder("dcr")
                        .widget(new WidgetBuilder("textbox")
                                .title("调查人")
                                .isEnable(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("orgName")
                        .widget(new WidgetBuilder("textbox")
                                .title("采集单位")
                                .isEnable(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("phone")
                        .widget(new WidgetBuilder("textbox")
                                .title("联系电话")
                                .isEnable(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("dcsj")
                        .widget(new WidgetBuilder("textbox")
                                .title("调查时间")
                                .isEnable(false)
                                .build())
                        .build())

                .addDivider()

                .addElement(new ElementBuilder("reviewStatus")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "检核状态")
                                .maxLimit(1)
                                .initData(LocalDictConfig.reviewStatus())
                                .isEnable(UserConstant.isQC)
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("reviewOption")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "检核意见")
                                .maxLimit(248)
                                .initData(LocalDictConfig.reviewStatus())
                                .isEnable(UserConstant.isQC)
                                .hint("请填写")
                                .build())
                        .build())

                .addDivider()

                .addElement(new ElementBuilder("jhr")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .title("检核员")
                                .isVisible(UserConstant.isQC)
                                .isEnable(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("jhrjg")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .title("检核员单位")
                                .isVisible(UserConstant.isQC)
                                .isEnable(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("jhrdh")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .title("联系电话")
                                .isVisible(UserConstant.isQC)
                                .isEnable(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("jhsj")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .title("检核时间")
                                .isVisible(UserConstant.isQC)
                                .isEnable(false)
                                .build())
                        .build())

                .build();
    }

}
