package com.ixderio.common.common.form;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.common.dict.LocalDictConfig;

/**
 * Holds form definitions as protected builder methods. Every call builds a fresh FormInfo, so
 * changes a caller makes to one result do not carry over to the next call.
 */
public class AgFormConfig {

    /**
     * 隐患整改信息表 QG_FORM_REMEDIATION
     */
    protected FormInfo getRemediationForm(){
        return new FormBuilder("QG_FORM_REMEDIATION")
                .addElement(new ElementBuilder("sfaqjd")//是否安全鉴定
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .title("是否安全鉴定").maxLimit(1).initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("jddwmc")//鉴定机构名称
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "鉴定机构名称")
                                .regex("(^$)|.*[\\u4e00-\\u9fa5].*")
                                .regexRemark("鉴定机构名称不允许为纯数值、纯英文字符或纯数字+英文")
                                .isVisible(false)
                                .isRequired(true)
                                .addProperty("PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE", true)
                                .hint("请填写")
                                .build())
                        .build())
                .addElement(new ElementBuilder("tyssxydm")//统一社会信用代码
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "统一社会信用代码")
                                .regex("(^$)|^[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}$")
                                .regexRemark("统一社会信用代码为18位字符,大写字母或数字")
                                .isVisible(false)
                                .isRequired(true)
                                .addProperty("PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE", true)
                                .hint("请填写")
                                .build())
                        .build())
                .addElement(new ElementBuilder("jdsj")//鉴定时间
                        .widget(new WidgetBuilder("YEAR_TIME_PICKER")
                                .addProperty("title", "鉴定时间")
                                .formatValue("yyyy-MM-dd")
                                .formatDisplay("yyyy-MM-dd")
                                .isVisible(false)
                                .isRequired(true)
                                .addProperty("PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE", true)
                                .defaultValue("")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fwaqdj")//鉴定结论
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .title("鉴定结论").maxLimit(1)
                                .dictTypeCode("yhpc_fwaqdj")
                                .isRequired(true)
                                .addProperty("PROPERTY_VALIDATE_NO_NEED_REQUIRED_WHEN_SAVE", true)
                                .hint("")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("glcs")//管理措施
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title", "管理措施")
                                .dictTypeCode("yhpc_glcs")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("qtglcs")//其他管理措施
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "其他管理措施")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("gccs")//工程措施
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title", "工程措施")
                                .dictTypeCode("yhpc_gccs")
                                .maxLimit(1)
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("qtgccs")//其他工程措施
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "其他工程措施")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("wfjscc")//违法建设查处
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title", "违法建设查处")
                                .dictTypeCode("yhpc_wfjzcc")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("qtwfjscc")//其他违法建设查处
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title", "其他违法建设查处")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build())
                .addDivider()
                 //整治相关内容
                .addElement(new ElementBuilder("zzsm")
                        .widget(new WidgetBuilder("textarea")
                                .addProperty("title", "整治说明")
                                .maxLimit(300)
                                .hint("请填写")
                                .build())
                        .build())
                .addElement(new ElementBuilder("tip_pcr")
                        .widget(new WidgetBuilder("DIVIDER_TIP_GROUP")
                                .title("整治员信息")
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("zzr")
                        .widget(new WidgetBuilder("textbox")
                                .title("姓名")
                                .isEnable(false)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("zzrjg")
                        .widget(new WidgetBuilder("textbox")
                                .title("所属单位")
                                .isEnable(false)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("zzrdh")
                        .widget(new WidgetBuilder("textbox")
                                .title("联系电话")
                                .isEnable(false)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("zzsj")
                        .widget(new WidgetBuilder("textbox")
                                .title("整治时间")
                                .isVisible(false)
                                .isEnable(false)
                                .build())
                        .build())
                .addDivider()
                .addElement(new ElementBuilder("zzPhotoFile")
                        .widget(new WidgetBuilder("imagepicker")//选择照片
                                .addProperty("title", "整治照片(1-10张)")
                                .maxLimit(10)
                                .build())
                        .build())
                .addElement(new ElementBuilder("zzPhoto")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")//照片组号，必填
                                .addProperty("title", "照片组号")
                                .isVisible(false)
                                .isRequired(true)
                                .build())
                        .build())
                .build();
    }

    /**
     * 空表单 FORM_CQR
     */
    protected FormInfo getFormCQR(){
        // The FORM_CQR form has a code but no elements, so it holds no fields to fill in or check.
        FormInfo formInfo = new FormBuilder("FORM_CQR")
                .build();
        return formInfo;
    }

}
