package com.ixderio.common.common.form;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.web.model.ProvinceBean;

import java.util.List;

/**
 * This class holds form definitions that are built in code. The builder method is protected, so it
 * is reached from subclasses or from the same package.
 */
public class AgFormConfig {

    /**
     * This method builds the QG_FORM_YH_NON_HOUSE1 form from scratch on each call. Elements are
     * registered in the order of the addElement and addDivider calls.
     */
    protected FormInfo getFormYhNonHouse1() {

        // Provinces are read from the local dictionary on every call and passed as initData to the
        // province picker only. The list is raw and is handed over unchanged.
        List mSheng = new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);

        // The region pickers form one cascade through relativeElements: province, then city, then
        // xzqdm, then both town and the REUSE_TAG town. Visible town leads to village, and the
        // hidden town leads to the hidden village. Only province gets its data here, so renaming
        // any key in this chain has to be matched in the relativeElements string that points at
        // it.
        return new FormBuilder("QG_FORM_YH_NON_HOUSE1")


                .addElement(new ElementBuilder("yhfwbh").widget(new WidgetBuilder("DIY_FORM_MAP").addProperty("title", "非自建房安全排查编号").mapJumpActivity("com.ixderio.agmobile.house.uploadfacility.view.HouseSelectWidgetActivity").addProperty("isShowMap", "0")
                        .addProperty("autoLocate", "0").isEnable(false).maxLimit(50).build()).build())

                .addElement(new ElementBuilder("fwbh").widget(new WidgetBuilder("DIY_FORM_MAP").addProperty("title", "普查房屋编号").mapJumpActivity("com.ixderio.agmobile.house.uploadfacility.view.HouseSelectWidgetActivity").addProperty("isShowMap", "0").addProperty("autoLocate", "0").isEnable(false).maxLimit(50).build()).build())

                 .addElement(new ElementBuilder("bh").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "编号").isVisible(false).build()).build())
                .addElement(new ElementBuilder("fwlb").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "房屋类别").isVisible(false).build()).build())
                .addElement(new ElementBuilder("id_yh").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "编号2").isVisible(false).build()).build())

                .addElement(new ElementBuilder("province").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "省(市、区)").maxLimit(1).initData(mSheng).relativeElements("city").isRequired(true).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).defaultSelection(0).hint("请选择").build()).build())
                .addElement(new ElementBuilder("city").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "市(州、盟)").maxLimit(1).isRequired(true).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).defaultSelection(0).relativeElements("xzqdm").hint("请选择").build()).build())
                .addElement(new ElementBuilder("xzqdm").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "县(市、区、旗)").maxLimit(1).isRequired(true).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).relativeElements("town,reuse_town").defaultSelection(0).hint("请选择").build()).build())
                .addElement(new ElementBuilder("town").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "乡(镇、街道)").maxLimit(1).isRequired(true).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).relativeElements("village").hint("请选择").build()).build())
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG + "town").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "乡(镇、街道)").maxLimit(1).relativeElements(DangerConstant.REUSE_TAG + "village").addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).isRequired(true).isVisible(false).hint("请选择").build()).build())
                .addElement(new ElementBuilder("village").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "村(社区)").maxLimit(1).isRequired(true).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).hint("请选择").build()).build())
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG + "village").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "村(社区)").isVisible(false).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).isRequired(true).maxLimit(1).hint("请选择").build()).build())


                .addElement(new ElementBuilder("tip_dz").widget(new WidgetBuilder("DIVIDER_TIP_GROUP").title("建筑地址").build()).build())

                .addElement(new ElementBuilder("zuQg").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "组").maxLimit(50).build()).build())
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG + "zuQg").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "组").isVisible(false).maxLimit(50).build()).build())

                .addElement(new ElementBuilder("luQg").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "路(街、巷)").isRequired(true).maxLimit(50).build()).build())
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG + "luQg").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "路(街、巷)").isVisible(false).isRequired(true).maxLimit(50).build()).build())
                .addElement(new ElementBuilder("haoQg").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "号").isRequired(true).maxLimit(50).build()).build())
                .addElement(new ElementBuilder("resue_haoQg").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "号").isRequired(true).isVisible(false).maxLimit(50).build()).build())


                .addElement(new ElementBuilder("mc").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "单位名称").regex("(^$)|.*[\\u4e00-\\u9fa5].*").regexRemark("名称不允许为纯数值、纯英文字符或纯数字+英文").isRequired(true).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).build()).build())


                .addElement(new ElementBuilder("tip_cqr").widget(new WidgetBuilder("DIVIDER_TIP_GROUP").title("产权人(使用人)信息").build()).build())
                .addElement(new ElementBuilder("sfzh").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "身份证号").isRequired(true).maxLimit(1000000000).hint("输入身份证号").build()).build())
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG + "sfzh").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "身份证号").isRequired(true).maxLimit(1000000000).isVisible(false).hint("输入身份证号").build()).build())

                .addDivider()
                .addElement(new ElementBuilder("jzgn").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "房屋用途").isRequired(true).dictTypeCode("yhpc_jzgn").isVisible(false).hint("请选择").build()).build())
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG + "jzgn").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "房屋用途").isRequired(true).dictTypeCode("yhpc_jzgn").isVisible(false).hint("请选择").build()).build())
                .addElement(new ElementBuilder("qtjzgn").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "其他房屋用途").hint("请填写具体用途").isRequired(true).isVisible(false).maxLimit(50).build()).build())
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG + "qtjzgn").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "其他房屋用途").hint("请填写具体用途").isRequired(true).isVisible(false).maxLimit(50).build()).build())
                .addElement(new ElementBuilder("tdxz").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "土地性质").isRequired(true).maxLimit(1).dictTypeCode("yhpc_tdxz").hint("请选择").build()).build())
                .addElement(new ElementBuilder("qttdxzxflx").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "其他土地性质").isRequired(true).isVisible(false).maxLimit(50).build()).build())
                .addElement(new ElementBuilder("cs").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "建筑层数(层)").textInputType("number").regex("(^$)|([1-9])|([1-4][0-9])|(50)").regexRemark("请输入正确的整数，1≤建筑层数≤50的整数").isRequired(true).hint("请填写").maxLimit(2).build()).build())
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG + "cs").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "建筑层数(层)").textInputType("number").regex("(^$)|([1-9])|([1-4][0-9])|(50)").regexRemark("请输入正确的整数，1≤建筑层数≤50的整数").isRequired(true).isVisible(false).hint("请填写").maxLimit(2).build()).build())


                .addElement(new ElementBuilder("fwmj").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "自动计算建筑面积(㎡)").textInputType("numberDecimal").isVisible(false).isEnable(false).maxLimit(10).build()).build())
                .addElement(new ElementBuilder("dcmj").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "建筑面积(㎡)").textInputType("numberDecimal").regex("(^$)|(^[1-9](\\d{0,5})?(\\.\\d{1,2})?$)|(1000000)|(^0\\.0[1-9]$)|(^0\\.[1-9](\\d{0,1})?$)").regexRemark("请输入正确的数字，0<建筑面积(㎡)≤1000000，保留2位小数").maxLimit(10).isRequired(true).hint("请填写").build()).build())
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG + "dcmj").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "建筑面积(㎡)").textInputType("numberDecimal").isVisible(false).regex("(^$)|(^[1-9](\\d{0,5})?(\\.\\d{1,2})?$)|(1000000)|(^0\\.0[1-9]$)|(^0\\.[1-9](\\d{0,1})?$)").regexRemark("请输入正确的数字，0<建筑面积(㎡)≤1000000，保留2位小数").maxLimit(10).isRequired(true).hint("请填写").build()).build())

                .addElement(new ElementBuilder("tip_jcsj").widget(new WidgetBuilder("DIVIDER_TIP_GROUP").title("建成时间").build()).build())
                .addElement(new ElementBuilder("jznd").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "建成时间").maxLimit(1).isEnable(false).dictTypeCode("yhpc_jznd").hint("请选择").build()).build())
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG + "jznd").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").addProperty("title", "建成时间").isVisible(false).isEnable(false).maxLimit(1).dictTypeCode("yhpc_jznd").hint("请选择").build()).build())


                .addDivider()
                .addElement(new ElementBuilder("pcqk").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").title("现场排查情况").maxLimit(1).initData(LocalDictConfig.QG_investigation_danger()).hint("请选择").build()).build())
                .addElement(new ElementBuilder("bxypcyy").widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX").title("不需要排查原因").maxLimit(1).dictTypeCode("yhpc_bxypcyy").hint("请选择").isVisible(false).isRequired(true).build()).build())
                .addElement(new ElementBuilder("qtbxypcyy").widget(new WidgetBuilder("textarea").addProperty("title", "备注").maxLimit(300).hint("请填写").build()).build())
                .addElement(new ElementBuilder("tip_pcr").widget(new WidgetBuilder("DIVIDER_TIP_GROUP").title("排查人信息").build()).build())
                .addElement(new ElementBuilder("pcr").widget(new WidgetBuilder("textbox").title("姓名").isEnable(false).build()).build())
                .addElement(new ElementBuilder("pcrjg").widget(new WidgetBuilder("textbox").title("所属单位").isEnable(false).build()).build())
                .addElement(new ElementBuilder("pcrdh").widget(new WidgetBuilder("textbox").title("联系电话").isEnable(false).build()).build())
                .addElement(new ElementBuilder("pcsj").widget(new WidgetBuilder("textbox").title("排查时间").isEnable(false).build()).build())
                .build();
    }

}
