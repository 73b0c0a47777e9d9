package com.ixderio.common.common.form;

import android.content.Context;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.common.R;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.LocalDictConfig;
import com.ixderio.common.dict.web.model.ProvinceBean;

import java.util.List;

/**
 * Builds the field layouts of the water pipe survey forms as FormInfo objects. Each method
 * assembles a new form, so flags such as UserConstant.isQC are read when the method runs, and a
 * form built earlier keeps the values seen then.
 */
public class AgFormConfig {

    /**
     * Only getFormWatPipeInfo2 reads this, for the photo title string. It must be set before that
     * method runs, or the call fails with a NullPointerException.
     */
    protected Context mContext;

    /**
     * Pipe condition form. Laying method and the yes/no/other mined-area question are single
     * choice (maxLimit 1), while the appearance check and hazard fields allow several picks. The
     * photo picker takes its limits as strings, "10" and "2", and the tips text repeats the
     * minimum of 2, so both must change together. Review status and opinion are editable only for
     * QC users. Reviewer name, unit, phone and time are shown only to QC users and are never
     * editable.
     */
    protected FormInfo getFormWatPipeInfo2() {
        // The other-check and mined-area detail text fields start hidden but are marked required,
        // and both cap input at 50 characters.
        return new FormBuilder("FORM_WATFAC_INFO2")
                .addElement(new ElementBuilder("fsfs").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "敷设方式") //敷设方式
                        .maxLimit(1).dictTypeCode("water_pipe_fsfs").hint("请选择").build()).build())
                .addElement(new ElementBuilder("wgjc").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "明装管线外观检查")//外观检查
                        .dictTypeCode("water_pipe_wgjc").hint("请选择").build()).build())
                .addElement(new ElementBuilder("qtwgjc").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "其他检查")
                        .isRequired(true).isVisible(false).maxLimit(50).build()).build())
                .addElement(new ElementBuilder("dzzhyh").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "沿线地质灾害隐患")
                        .dictTypeCode("water_pipe_yxdzzh").hint("请选择").build()).build())
                .addElement(new ElementBuilder("dzckq").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "是否处于地质采空区").maxLimit(1).initData(LocalDictConfig.yesOrNoOther())
                        .hint("请选择").build()).build())
                .addElement(new ElementBuilder("dzckqDt").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "无法查明原因").isVisible(false).maxLimit(50).isRequired(true).build()).build())
                .addElement(new ElementBuilder("photosfile").widget(new WidgetBuilder("NOMARK_IMAGEPICKER")
                        .addProperty("title", mContext.getString(R.string.form_now_the_photo))
                        .isRequired(true).addProperty("maxLimit", "10").addProperty("minLimit", "2")
                        .addProperty("tips", "至少添加2张照片").build()).build())
                .addDivider()
                .addElement(new ElementBuilder("reviewStatus").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "检核状态").maxLimit(1)
                        .initData(LocalDictConfig.reviewStatus()).isEnable(UserConstant.isQC).hint("请选择").build()).build())
                .addElement(new ElementBuilder("reviewOption").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "检核意见")
                        .maxLimit(248).initData(LocalDictConfig.reviewStatus()).isEnable(UserConstant.isQC).hint("请填写").build()).build())
                .addDivider()
                .addElement(new ElementBuilder("jhr").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("检核员").isVisible(UserConstant.isQC).isEnable(false).build()).build())
                .addElement(new ElementBuilder("jhrjg").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("检核员单位").isVisible(UserConstant.isQC).isEnable(false).build()).build())
                .addElement(new ElementBuilder("jhrdh").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("联系电话").isVisible(UserConstant.isQC).isEnable(false).build()).build())
                .addElement(new ElementBuilder("jhsj").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("检核时间").isVisible(UserConstant.isQC).isEnable(false).build()).build())
                .build();
    }

    /**
     * Location and basic info form. Province, city, district and street form a chain through
     * relativeElements: province to city, city to xzqdm, xzqdm to town. Only the province gets
     * options here, so the lower levels start with none. If the local dictionary holds no
     * ProvinceBean items, the province list starts empty too.
     */
    protected FormInfo getFormWatPipeInfo3() {
        // Province options come from the locally cached dictionary
        List dicItemFromLocal = new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);
        return new FormBuilder("FORM_WATPIPE_INFO1")
                .addElement(new ElementBuilder("bh").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "编号")
                        .isEnable(false).isVisible(false).build()).build())
                .addElement(new ElementBuilder("gxbh").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "管线编号")
                        .isEnable(false).build()).build())
                .addElement(new ElementBuilder("gxlx").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "管线类型") //管线类型
                        .maxLimit(1).dictTypeCode("water_pipe_type").isRequired(true).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).build()).build())
                .addElement(new ElementBuilder("province").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "所属省") //所属省
                        .maxLimit(1).initData(dicItemFromLocal).isRequired(true)
                        .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                        .relativeElements("city").build()).build())
                .addElement(new ElementBuilder("city").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "所属市") // 所属市
                        .maxLimit(1).isRequired(true).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                        .relativeElements("xzqdm").build()).build())
                .addElement(new ElementBuilder("xzqdm").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "所属区县")
                        .maxLimit(1).isRequired(true).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true)
                        .relativeElements("town").build()).build())
                .addElement(new ElementBuilder("town").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "所属街镇")
                        .maxLimit(1).isRequired(true).addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).build()).build())
                .addElement(new ElementBuilder("zfzgbm").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("政府主管部门").regex("(^$)|.*[\\u4e00-\\u9fa5].*")
                        .regexRemark("政府主管部门不允许为纯数值、纯英文字符或纯数字+英文").hint("请填写").isRequired(true)
                        .build()).build())
                .addElement(new ElementBuilder("ywgldw").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("运维管理单位").hint("请填写").regex("(^$)|.*[\\u4e00-\\u9fa5].*")
                        .regexRemark("运维管理单位不允许为纯数值、纯英文字符或纯数字+英文").isRequired(true).build()).build())
                .addElement(new ElementBuilder("jcrq").widget(new WidgetBuilder("YEAR_TIME_PICKER").addProperty("title", "建成日期")
                        .formatDisplay("y").formatValue("y").isRequired(true).defaultValue("").build()).build())
                .addElement(new ElementBuilder("gxgl").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "管道管龄(年)")
                        .regex("(^$)|([1-9])|([1-9][0-9])|(1[0-4][0-9])|(150)|(0)").regexRemark("请输入正确的数字，0≤管道管龄≤150").isEnable(false)
                        .isRequired(true).build()).build())
                .addElement(new ElementBuilder("gdwz").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "管道位置(所在路段)").regex("(^$)|.*[\\u4e00-\\u9fa5].*").regexRemark("管道位置(所在路段)不允许为纯数值、纯英文字符或纯数字+英文")
                        .isVisible(true).hint("请填写").isRequired(true).build()).build())
                .addElement(new ElementBuilder("map_btn").widget(new WidgetBuilder("form_button").hint("查看位置信息").build()).build())
                .addDivider().addElement(new ElementBuilder("xcdcqk").widget(new WidgetBuilder("NEW_CHECK_BOX").title("现场调查情况")
                        .isVisible(false).maxLimit(1).initData(LocalDictConfig.QG_investigation()).hint("请选择").build()).build())
                .addElement(new ElementBuilder("bxdcyy").widget(new WidgetBuilder("NEW_CHECK_BOX").title("不需要调查原因")
                        .maxLimit(1).dictTypeCode("sz_bxdcyy_qg").hint("请选择").isVisible(false).isRequired(true)
                        .addProperty("PROPERTY_REQUIRED_WHEN_SAVE", true).build()).build())
                .addElement(new ElementBuilder("bz").widget(new WidgetBuilder("textarea")
                        .title("备注").hint("请填写").maxLimit(1000).build()).build())
                .addDivider().addElement(new ElementBuilder("dcr").widget(new WidgetBuilder("textbox")
                        .title("调查人").isEnable(false).build()).build())
                .addElement(new ElementBuilder("userDescribe").widget(new WidgetBuilder("textbox")
                        .title("所属单位").isEnable(false).build()).build())
                .addElement(new ElementBuilder("phone").widget(new WidgetBuilder("textbox")
                        .title("联系电话").isEnable(false).build()).build())
                .addElement(new ElementBuilder("dcsj").widget(new WidgetBuilder("textbox")
                        .title("调查时间").isEnable(false).build()).build())
                .addDivider()
                .addElement(new ElementBuilder("reviewStatus").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "检核状态").maxLimit(1)
                        .initData(LocalDictConfig.reviewStatus()).isEnable(UserConstant.isQC).hint("请选择").build()).build())
                .addElement(new ElementBuilder("reviewOption").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "检核意见")
                        .maxLimit(248).initData(LocalDictConfig.reviewStatus()).isEnable(UserConstant.isQC).hint("请填写").build()).build())
                .addDivider()
                .addElement(new ElementBuilder("jhr").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("检核员").isVisible(UserConstant.isQC).isEnable(false).build()).build())
                .addElement(new ElementBuilder("jhrjg").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("所属单位").isVisible(UserConstant.isQC).isEnable(false).build()).build())
                .addElement(new ElementBuilder("jhrdh").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("联系电话").isVisible(UserConstant.isQC).isEnable(false).build()).build())
                .addElement(new ElementBuilder("jhsj").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .title("检核时间").isVisible(UserConstant.isQC).isEnable(false).build()).build())
                .build();
    }

    /**
     * Structural and geological risk form. Each single choice question is followed by a hidden,
     * required "reason cannot be determined" text field whose key is the question key plus "Dt",
     * for example sfdzdld and sfdzdldDt. Of these text fields, only dzckqDt and qtwgjc cap input
     * at 50 characters.
     */
    protected FormInfo getFormWatPipeInfo4() {
        new AgDictRepository().getDicItemFromLocal(ProvinceBean.class);
        // Same form code as getFormWatPipeInfo3 even though the fields differ. Unlike
        // getFormWatPipeInfo2, fsfs here reads the water_pipe_fsfs_qg dictionary, and every field
        // in this form is marked required.
        return new FormBuilder("FORM_WATPIPE_INFO1")
                .addElement(new ElementBuilder("fsfs").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "敷设方式") //敷设方式
                        .maxLimit(1).isRequired(true).dictTypeCode("water_pipe_fsfs_qg").hint("请选择").build()).build())
                .addElement(new ElementBuilder("sjsynx").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "结构设计使用年限").maxLimit(1).isRequired(true)
                        .hint("请选择").dictTypeCode("water_pipe_synn").build()).build())
                .addElement(new ElementBuilder("sjsynxDt").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "无法查明原因").isVisible(false).hint("请填写").isRequired(true).build()).build())
                .addElement(new ElementBuilder("sjaqdj").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "结构设计安全等级").maxLimit(1).hint("请选择")
                        .isRequired(true).dictTypeCode("water_pipe_aqdj").build()).build())
                .addElement(new ElementBuilder("sjaqdjDt").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "无法查明原因").isVisible(false).hint("请填写").isRequired(true).build()).build())
                .addElement(new ElementBuilder("kzsfld").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "设计阶段抗震设防烈度").maxLimit(1)
                        .isRequired(true).hint("请选择").dictTypeCode("water_pipe_kzsfld").build()).build())
                .addElement(new ElementBuilder("kzsfldDt").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "无法查明原因").isVisible(false).hint("请填写").isRequired(true).build()).build())
                .addElement(new ElementBuilder("kzsflb").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "抗震设防类别").maxLimit(1).hint("请选择")
                        .isRequired(true).dictTypeCode("water_pipe_kzsflb").build()).build())
                .addElement(new ElementBuilder("kzsflbDt").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "无法查明原因").isVisible(false).hint("请填写").isRequired(true).build()).build())
                .addElement(new ElementBuilder("sfdzdld").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "是否处于地震断裂带")
                        .maxLimit(1).hint("请选择").isRequired(true).initData(LocalDictConfig.yesOrNoOther()).build()).build())
                .addElement(new ElementBuilder("sfdzdldDt").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "无法查明原因").isVisible(false).hint("请填写").isRequired(true).build()).build())
                .addElement(new ElementBuilder("sfczbldz").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "是否存在不良地质")
                        .maxLimit(1).hint("请选择").isRequired(true).initData(LocalDictConfig.yesOrNoOther()).build()).build())
                .addElement(new ElementBuilder("sfczbldzDt").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "无法查明原因").isVisible(false).hint("请填写").isRequired(true).build()).build())
                .addElement(new ElementBuilder("dzckq").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "是否处于地质采空区").maxLimit(1).initData(LocalDictConfig.yesOrNoOther())
                        .hint("请选择").isRequired(true).build()).build())
                .addElement(new ElementBuilder("dzckqDt").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "无法查明原因").isVisible(false).maxLimit(50).hint("请填写").isRequired(true).build()).build())
                .addElement(new ElementBuilder("sfcyqsc").widget(new WidgetBuilder("NEW_CHECK_BOX")
                        .addProperty("title", "是否处于浅部砂层中").maxLimit(1).hint("请选择")
                        .isRequired(true).initData(LocalDictConfig.yesOrNoOther()).build()).build())
                .addElement(new ElementBuilder("sfcyqscDt").widget(new WidgetBuilder("TAG_EDIT_TEXT")
                        .addProperty("title", "无法查明原因").isVisible(false).hint("请填写").isRequired(true).build()).build())
                .addElement(new ElementBuilder("dzzhyh").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "沿线灾害隐患")
                        .dictTypeCode("water_pipe_yxdzzh").hint("请选择").isRequired(true).build()).build())
                .addElement(new ElementBuilder("wgjc").widget(new WidgetBuilder("NEW_CHECK_BOX").addProperty("title", "明装管线外观检查")//外观检查
                        .dictTypeCode("water_pipe_wgjc").hint("请选择").isRequired(true).build()).build())
                .addElement(new ElementBuilder("qtwgjc").widget(new WidgetBuilder("TAG_EDIT_TEXT").addProperty("title", "其他检查")
                        .isRequired(true).hint("请填写").isVisible(false).maxLimit(50).build()).build())
                .build();
    }
}
