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
 * Holds form definitions for the rural-house survey, built with the FormBuilder, ElementBuilder
 * and WidgetBuilder chains. The methods are protected, so they are meant for use by this class or
 * its subclasses. Each definition is keyed by the id string passed to FormBuilder. Element ids
 * such as fwbh, province or cs are the keys that field values are stored under. Treat a change to
 * either kind of id as a change to the stored data, not only to the screen.
 */
public class AgFormConfig {

    //农村房屋信息
    protected FormInfo getQG_FormCountryHouseInfoNew1() {
        // The province list is loaded before the builder chain runs because the province picker
        // takes it as initData. It is fetched again from the local dictionary on every call. It is
        // a raw List of whatever getDicItemFromLocal returns for ProvinceBean. If it comes back
        // empty, the province picker has no options, and every level below it in the chain has
        // nothing to choose from.
        List shenList = new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);
        FormInfo formInfo = new FormBuilder("QG_FORM_COUNTRY_HOUSE_INFO_NEW1")

                .addElement(new ElementBuilder("fwbh")
                        .widget(new WidgetBuilder("DIY_FORM_MAP")
                                .addProperty("title", "房屋编号")
                                .mapJumpActivity("com.ixderio.agmobile.house.uploadfacility.view.HouseSelectWidgetActivity")
                                .addProperty("isShowMap", "0")
                                .addProperty("autoLocate", "0")
                                .isEnable(false)
                                .maxLimit(50)
                                .build())
                        .build())

                .addElement(new ElementBuilder("houseType")    //房屋类别
                        .widget(new WidgetBuilder("NEW_CHECK_BOX").title("房屋类别").isRequired(true)
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .maxLimit(1)
                                .initData(LocalDictConfig.getBuildTypeCounNew())
                                .defaultSelection(0)
                                .build())
                        .build())

                .addElement(new ElementBuilder("bh")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "编号")
                                .isVisible(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("fwlb")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "农村房屋字段储存")
                                .isVisible(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("fwlx")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "房屋类型")
                                .hint("请选择")
                                .maxLimit(1)
                                .defaultSelection(0)
                                .isRequired(true)
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .dictTypeCode("country_house_fwlx_qg")
                                .build())
                        .build())

                .addElement(new ElementBuilder("province")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属省")
                                .maxLimit(1)
                                .initData(shenList)
                                .isRequired(true)
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .relativeElements("city")
                                .defaultSelection(0)
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("city")//所属市 （市级）
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属市")
                                .maxLimit(1)
                                .defaultSelection(0)
                                .isRequired(true)
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .relativeElements("xzqdm")
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("xzqdm")//所属区县 （县级）
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属区县")
                                .maxLimit(1)
                                .isRequired(true)
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .relativeElements("town")
                                .defaultSelection(0)
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("town")//所属街镇（乡镇级）
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属街镇")
                                .maxLimit(1)
                                .isRequired(true)
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .relativeElements("village")//当街镇值变化时，其行政村子项（所属村居） 数据联动改变
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("village")//所属村居（行政村级）
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "所属村居")
                                .maxLimit(1)
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("information_acquisition")
                        .widget(new WidgetBuilder("form_button")
                                .hint("农村房屋安全隐患排查数据")
                                .isVisible(false)
                                .build())
                        .build())


                .addElement(new ElementBuilder("tip_dz")
                        .widget(new WidgetBuilder("DIVIDER_TIP_GROUP").title("建筑地址").build())
                        .build())

                //组
                .addElement(new ElementBuilder("zuQg")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "组")
                                .isRequired(true)
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .maxLimit(50)
                                .build())
                        .build())
                //路、街、巷
                .addElement(new ElementBuilder("luQg")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "路(街、巷)")
                                .isRequired(true)
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .maxLimit(50)
                                .build())
                        .build())
                //号
                .addElement(new ElementBuilder("haoQg")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "号")
                                .maxLimit(50)
                                .build())
                        .build())


                //分割线
                .addDivider()
                .addElement(new ElementBuilder("jzmc")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "建筑（小区）名称")
                                .isVisible(false)
                                .isRequired(true)
                                .regex("(^$)|.*[\\u4e00-\\u9fa5].*")
                                .regexRemark("不允许为纯数值、纯英文字符或纯数字+英文")
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .maxLimit(50)
                                .build())
                        .build())

                //楼栋号或名称
                .addElement(new ElementBuilder("ldhQg")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "楼栋号或名称")
                                .isVisible(false)
                                .isRequired(true)
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .maxLimit(50)
                                .build())
                        .build())

                //住宅套数
                .addElement(new ElementBuilder("azhs")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "住宅套数")
                                .hint("输入户数")
                                .textInputType("number")
                                .regex("(^$)|^([1-9]\\d{0,4})|100000|0$")
                                .regexRemark("输入正确的整数，0≤户数≤100000的整数")
                                .isVisible(false)
                                .isRequired(true)
                                .maxLimit(3)
                                .build())
                        .build())

                //户主姓名
                .addElement(new ElementBuilder("hzxm")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "户主姓名")
                                .regex("(^$)|.*[\\u4e00-\\u9fa5].*")
                                .regexRemark("不允许为纯数值、纯英文字符或纯数字+英文")
                                .maxLimit(50)
                                .isRequired(true)
                                .hint("输入姓名")
                                .build())
                        .build())

                .addElement(new ElementBuilder("hzlxQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "户主类型")
                                .hint("请选择")
                                .isRequired(true)
                                .maxLimit(1)
                                .dictTypeCode("house_hzlx_qg")
                                .build())
                        .build())

                //分割线
                .addDivider()
                //辅助用房按钮
                .addElement(new ElementBuilder("auxiliary_btn")
                        .widget(new WidgetBuilder("DOUBLIE_FORM_BUTTON").title("辅助用房").hint("添加辅助用房,全部隐藏").build())
                        .build())

                //分割线
                .addDivider()

                //现场调查情况
                .addElement(new ElementBuilder("xcdcqk")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .title("现场调查情况")
                                .maxLimit(1)
                                .initData(LocalDictConfig.QG_investigation())
                                .hint("请选择")
                                .build())
                        .build())

                //不需要调查原因
                .addElement(new ElementBuilder("bxdcyy")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .title("不需要调查原因")
                                .maxLimit(1)
                                .dictTypeCode("house_bxdcyy_qg")
                                .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                                .hint("请选择")
                                .isVisible(false)
                                .isRequired(true)
                                .build())
                        .build())

                .addElement(new ElementBuilder("bz")
                        .widget(new WidgetBuilder("textarea")
                                .title("备注")
                                .maxLimit(1000)
                                .build())
                        .build())

                //分割线
                .addDivider()
                //调查人表
                /* 调查人   ----dcr
                *  所属单位  ----userDescribe
                *   联系电话   ----phone
                *   调查时间   ----dcsj  */
                .addElement(new ElementBuilder("dcr")
                        .widget(new WidgetBuilder("textbox")
                                .title("调查人")
                                .isEnable(false)
                                .build())
                        .build())

                .addElement(new ElementBuilder("userDescribe")
                        .widget(new WidgetBuilder("textbox")
                                .title("所属单位")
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

                //检核状态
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
                                .build()).build())

                //分割线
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
                                .title("所属单位")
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
        // A new FormInfo is built on each call, and nothing is cached. Values read during the
        // build, such as the province list and UserConstant.isQC, are taken at call time.
        return formInfo;
    }

    //农村房屋信息表
    protected FormInfo getQG_FormCountryHouseInfoNew2() {

        FormInfo formInfo = new FormBuilder("QG_FORM_COUNTRY_HOUSE_INFO_NEW2")

                .addElement(new ElementBuilder("cs")//建筑层数
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "建筑层数(层)")
                                .textInputType("number")
                                .regex("(^$)|([1-9])|[1-4][0-9]|50")
                                .regexRemark("请输入正确的整数，1≤建筑层数≤50的整数")
                                .hint("请填写")
                                .isRequired(true)
                                .maxLimit(1)
                                .build())
                        .build())

                .addElement(new ElementBuilder("fwmj")//楼栋内各房屋面积之和
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "自动计算建筑面积(㎡)")
                                .textInputType("numberDecimal")
                                .defaultValue("0")
                                .isVisible(false)
                                .isEnable(false)
                                .isVisible(false)
                                .maxLimit(10)
                                .build())
                        .build())

                .addElement(new ElementBuilder("dcmj")//建筑面积(㎡)
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "建筑面积(㎡)")
                                .textInputType("numberDecimal")
                                .regex("(^$)|(^[1-9](\\d{0,4})?(\\.\\d{1,2})?$)|(^[1-4]\\d{5}(\\.\\d{1,2})?$)|(^0\\.0[1-9]$)|(^0\\.[1-9](\\d{0,1})?$)")
                                .regexRemark("请输入正确的数字，0<建筑面积(㎡)<500000，保留2位小数")
                                .maxLimit(10)
                                .hint("请填写")
                                .isVisible(false)
                                .isRequired(true)
                                .build())
                        .build())

                .addElement(new ElementBuilder("dcmj_independent")//建筑面积(㎡)
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "建筑面积(㎡)")
                                .textInputType("numberDecimal")
                                .regex("(^$)|(^[1-9](\\d{0,2})?(\\.\\d{1,2})?$)|(^[1-4]\\d{3}(\\.\\d{1,2})?$)|(^0\\.0[1-9]$)|(^0\\.[1-9](\\d{0,1})?$)")
                                .regexRemark("请输入正确的数字，0<建筑面积(㎡)<5000，保留2位小数")
                                .maxLimit(9)
                                .hint("请填写")
                                .isVisible(false)
                                .isRequired(true)
                                .build())
                        .build())

                //建造年代
                .addElement(new ElementBuilder("jzndQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX").title("建造年代")
                                .maxLimit(1)
                                .dictTypeCode("house_jznd_qg")
                                .hint("请选择")
                                .isRequired(true)
                                .build())
                        .build())
                //结构类型
                .addElement(new ElementBuilder("jglxQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX").title("结构类型")
                                .isRequired(true)
                                .maxLimit(1)
                                .dictTypeCode("house_jglx_qg")
                                .hint("请选择")
                                .build())
                        .build())

                //土木结构二级类
                .addElement(new ElementBuilder("tmjgQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "土木结构二级类")
                                .isVisible(false)
                                .isRequired(true)
                                .maxLimit(1)
                                .dictTypeCode("house_tmjgejl_qg")
                                .hint("请选择")
                                .build())
                        .build())//结构类型-------其他
                .addElement(new ElementBuilder("qtjglxQg")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "其他")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .maxLimit(50)
                                .build())
                        .build())

                //承重墙体
                .addElement(new ElementBuilder("czqtQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "承重墙体")
                                .isVisible(false)
                                .isRequired(true)
                                .maxLimit(1)
                                .dictTypeCode("house_czqt_qg")
                                .hint("请选择")
                                .build())
                        .build())
                //楼屋盖
                .addElement(new ElementBuilder("lwgQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "楼屋盖")
                                .isVisible(false)
                                .isRequired(true)
                                .dictTypeCode("house_lwg_qg")
                                .hint("请选择")
                                .build())
                        .build())
                //是否底部框架砌体结构
                .addElement(new ElementBuilder("dbkjqtQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否底部框架砌体结构")
                                .isVisible(false)
                                .isRequired(true)
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())

                //建造方式
                .addElement(new ElementBuilder("jzfsQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX").title("建造方式")
                                .isRequired(true)
                                .maxLimit(1)
                                .dictTypeCode("house_jzfs_qg")
                                .hint("请选择")
                                .build())
                        .build())//建造方式------其他
                .addElement(new ElementBuilder("qtjzfsQg")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "其他")
                                .hint("请填写")
                                .isRequired(true)
                                .maxLimit(50)
                                .isVisible(false)
                                .build())
                        .build())

                //建筑用途
                .addElement(new ElementBuilder("jzytQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "建筑用途")
                                .isVisible(false)
                                .isRequired(true)
                                .dictTypeCode("house_ncfzz_jzyt_qg")
                                .hint("请选择")
                                .build())
                        .build())//建筑用途----其他
                .addElement(new ElementBuilder("qtjzytQg")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "其他用途")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .maxLimit(50)
                                .build())
                        .build())


                //是否为中小学幼儿园教学用房及学生宿舍、食堂
                .addElement(new ElementBuilder("jyssQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否为\"中小学幼儿园教学用房及学生宿舍、食堂\"")
                                .isVisible(false)
                                .isRequired(true)
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())
                //是否为具有外科手术室或急诊科的乡镇卫生院医疗用房
                .addElement(new ElementBuilder("ylssQg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否为\"具有外科手术室或急诊科的乡镇卫生院医疗用房\"")
                                .isVisible(false)
                                .isRequired(true)
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())

                //是否经过安全鉴定
                .addElement(new ElementBuilder("sfjgaqjd")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .title("是否经过安全鉴定")
                                .maxLimit(1)
                                .isVisible(false)
                                .isRequired(true)
                                .dictTypeCode("country_house_dlzz_aqjd_sf")
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("aqjdnf")
                        .widget(new WidgetBuilder("YEAR_TIME_PICKER")
                                .addProperty("title", "鉴定时间(年)")//YEAR_TIME_PICKER 是只能选择年的选择器
                                .formatDisplay("y")
                                .formatValue("y")
                                .defaultValue("")
                                .isVisible(false)
                                .isRequired(true)
                                .build())
                        .build())

                .addElement(new ElementBuilder("aqjdjl")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .title("鉴定或评定结论")
                                .maxLimit(1)
                                .dictTypeCode("country_house_dlzz_aqjd_jdjl")
                                .hint("请选择")
                                .isVisible(false)
                                .isRequired(true)
                                .build())
                        .build())

                .addElement(new ElementBuilder("jdsfaq")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .initData(LocalDictConfig.isSafeOrNo())
                                .maxLimit(1)
                                .isVisible(false)
                                .isRequired(true)
                                .build())
                        .build())
                .build();

        // A new FormInfo is built on each call, and nothing is cached or shared between calls.
        // Unlike the first page, this one reads no user flag and no stored list of its own. It
        // uses only dictionary type codes and the fixed LocalDictConfig option lists.
        return formInfo;
    }


}
