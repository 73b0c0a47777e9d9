package com.ixderio.common.common.form;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.dict.LocalDictConfig;

/**
 * Builds the FormInfo definitions for steps 2 to 5 of the QG_FORM_YH_NON_HOUSE forms. Every call
 * runs the builders again and returns a new FormInfo; nothing is kept between calls. The methods
 * are protected and non-static, so a subclass can override a single step without touching the
 * others.
 */
public class AgFormConfig {

    /**
     * Builds step 2: design method, construction method, structure type, and the rebuild and
     * decoration questions. Several fields are declared twice: once under the plain id, and once
     * under DangerConstant.REUSE_TAG followed by the same id. The prefixed copy is always built
     * with isVisible(false) and otherwise repeats the plain field's title, dictionary type and
     * maxLimit. A change to one field's options therefore needs the same change in its twin, or
     * the two copies offer different choices. Fields such as qtsgdw, qtjglx, subJglx, gkjcs,
     * gkjnr, qtgkjnr and zxsfkbztjg start hidden but are still marked required.
     */
    protected FormInfo getFormYhNonHouse2() {

        // The rebuild-count regex has three alternatives: an empty value, one digit from 1 to 9,
        // or 1 followed by 0 to 5, which gives 10 to 15. Together these cover the 1 to 15 range
        // named in the remark. Under a whole-string match, "0", "16" and "07" all fail. Changing
        // the allowed range means editing the pattern and the remark together. The yes/no
        // questions take their options from LocalDictConfig.yesOrNo() through initData rather than
        // from a dictTypeCode.
        return new FormBuilder("QG_FORM_YH_NON_HOUSE2")

                .addElement(new ElementBuilder("sjfs")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","设计方式")
                                .dictTypeCode("yhpc_sjfs")
                                .maxLimit(1)
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )

                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG+"sjfs")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","设计方式")
                                .dictTypeCode("yhpc_sjfs")
                                .maxLimit(1)
                                .isVisible(false)
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )

                .addElement(new ElementBuilder("sgdw")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","建造方式")
                                .dictTypeCode("yhpc_sgdw")
                                .isRequired(true)
                                .maxLimit(1)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG+"sgdw")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","建造方式")
                                .dictTypeCode("yhpc_sgdw")
                                .isRequired(true)
                                .isVisible(false)
                                .maxLimit(1)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("qtsgdw")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","其他建造方式")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG+"qtsgdw")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","其他建造方式")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("jglx")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","结构类型")
                                .maxLimit(1)
                                .dictTypeCode("yhpc_jglx")
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG+"jglx")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","结构类型")
                                .maxLimit(1)
                                .isVisible(false)
                                .dictTypeCode("yhpc_jglx")
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("qtjglx")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","其他结构类型")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG+"qtjglx")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","其他结构类型")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("subJglx")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","楼屋盖")
                                .isRequired(true)
                                .dictTypeCode("yhpc_qtjg")
                                .hint("请选择")
                                .isVisible(false)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG+"subJglx")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","楼屋盖")
                                .dictTypeCode("yhpc_qtjg")
                                .hint("请选择")
                                .isVisible(false)
                                .build())
                        .build()
                )

                .addDivider()

                .addElement(new ElementBuilder("sfgkj")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","是否改扩建")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder(DangerConstant.REUSE_TAG+"sfgkj")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","是否改扩建")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .isVisible(false)
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("gkjcs")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","改扩建次数")
                                .hint("请填写")
                                .textInputType("number")
                                .regex("(^$)|([1-9])|([1][0-5])")
                                .regexRemark("请输入正确的整数，1≤改扩建次数≤15的整数")
                                .isVisible(false)
                                .isRequired(true)
                                .maxLimit(3)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("gkjnr")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","改扩建内容")
                                .isRequired(true)
                                .dictTypeCode("yhpc_gkjnr")
                                .hint("请选择")
                                .isVisible(false)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("qtgkjnr")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","其他改扩建内容")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build())
                .addElement(new ElementBuilder("sfzx")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","是否装修")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("zxsfkbztjg")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","装修是否改变主体结构")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .isVisible(false)
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .build();
    }


    /**
     * Builds step 3: administrative permits already obtained, plus illegal construction and
     * illegal approval. The permit group and the two illegal-case groups set no maxLimit, while
     * the yes/no question sfwfjs is limited to 1. The jyxkhy, wfjsqk and wfspqk fields start
     * hidden but are marked required.
     */
    protected FormInfo getFormYhNonHouse3() {

        // Only xzqksx and sfwfjs are visible when the form is first built; the other three fields
        // depend on their answers being shown later.
        return new FormBuilder("QG_FORM_YH_NON_HOUSE3")

                .addElement(new ElementBuilder("xzqksx")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","已取得的行政许可")
                                .dictTypeCode("yhpc_yqdxzxksx")
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("jyxkhy")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","经营许可行业")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("sfwfjs")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","违法建设和违法审批")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("wfjsqk")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","违法建设")
                                .dictTypeCode("yhpc_wfjzlx")
                                .isRequired(true)
                                .isVisible(false)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("wfspqk")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","违法审批")
                                .dictTypeCode("yhpc_wfsplx")
                                .isRequired(true)
                                .isVisible(false)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .build();
    }


    /**
     * Builds step 4: structural status, an initial judgement, the safety-appraisal block and the
     * site photos. The unified social credit code field accepts an empty value or exactly 18
     * characters laid out as 2 + 6 + 10. The two outer groups allow digits and uppercase letters
     * except I, O, S, V and Z, and the middle six must be digits. Lowercase letters never pass.
     * The appraisal-body name accepts an empty value or any text holding at least one character
     * from U+4E00 to U+9FA5. So "ABC123" is rejected, while a name with a single Chinese character
     * passes even if the rest is Latin. Each pattern and its regexRemark describe the same rule
     * and must be edited together.
     */
    protected FormInfo getFormYhNonHouse4() {

        // The date picker stores and displays the same yyyy-MM-dd pattern, so the saved value and
        // the shown text are identical strings. The photo picker has maxLimit(10), matching the
        // "1-10" in its title, and is required in this step. If that range changes, the title and
        // maxLimit must change together or the label and the cap disagree. The hidden "photo"
        // field next to it is a plain text field with no input rules.
        return new FormBuilder("QG_FORM_YH_NON_HOUSE4")

                .addElement(new ElementBuilder("bxss")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")

                                .addProperty("title","结构状况")
                                .maxLimit(1)
                                .initData(LocalDictConfig.isHasNJgzk())
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("bxssbw")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","具体部位")
                                .dictTypeCode("yhpc_bxssbw")
                                .isVisible(false)
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("qtbxssbw")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","其他具体部位")
                                .hint("请填写具体部位")
                                .isVisible(false)
                                .isRequired(true)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("aqyhcp")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","初步判定")
                                .maxLimit(1)
                                .dictTypeCode("yhpc_aqyhcp")
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )

                .addDivider()

                .addElement(new ElementBuilder("sfaqjd")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .title("是否安全鉴定")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .isRequired(true)
                                .hint("请选择")
                                .build())
                        .build()
                )

                .addElement(new ElementBuilder("jddwmc")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","鉴定机构名称")
                                .regex("(^$)|.*[\\u4e00-\\u9fa5].*")
                                .regexRemark("鉴定机构名称不允许为纯数值、纯英文字符或纯数字+英文")
                                .isVisible(false)
                                .isRequired(true)
                                .hint("请填写")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("tyssxydm")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","统一社会信用代码")
                                .regex("(^$)|^[0-9A-HJ-NPQRTUWXY]{2}\\d{6}[0-9A-HJ-NPQRTUWXY]{10}$")
                                .regexRemark("统一社会信用代码为18位字符,大写字母或数字")
                                .isVisible(false)
                                .isRequired(true)
                                .hint("请填写")
                                .build())
                        .build()
                )

                .addElement(new ElementBuilder("jdsj")
                        .widget(new WidgetBuilder("YEAR_TIME_PICKER")
                                .addProperty("title","鉴定时间")
                                .formatValue("yyyy-MM-dd")
                                .formatDisplay("yyyy-MM-dd")
                                .isVisible(false)
                                .isRequired(true)
                                .defaultValue("")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("fwaqdj")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .title("鉴定结论")
                                .maxLimit(1)
                                .isRequired(true)
                                .dictTypeCode("yhpc_fwaqdj")
                                .hint("")
                                .isVisible(false)
                                .build())
                        .build()
                )

                .addDivider()

                .addElement(new ElementBuilder("photofile")
                        .widget(new WidgetBuilder("imagepicker")
                                .addProperty("title","现场排查照片(1-10张)")
                                .isRequired(true)
                                .maxLimit(10)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("photo")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","照片组号")
                                .isVisible(false)
                                .build())
                        .build()
                )

                .build();
    }


    /**
     * Builds step 5: management measures, engineering measures and the handling of illegal
     * construction, followed by remediation photos. No field in this step sets isRequired(true),
     * so unlike the step 4 picker, zzPhotoFile is optional while still capped at 10. Of the three
     * option groups, only gccs sets maxLimit(1). Each option group is followed by a hidden
     * free-text "other" field: qtglcs, qtgccs and qtwfjscc.
     */
    protected FormInfo getFormYhNonHouse5() {

        // zzPhoto mirrors the hidden "photo" field of step 4: a text field with no input rules
        // that starts hidden beside its picker.
        return new FormBuilder("QG_FORM_YH_NON_HOUSE5")

                .addElement(new ElementBuilder("glcs")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","管理措施")
                                .dictTypeCode("yhpc_glcs")
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("qtglcs")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","其他管理措施")
                                .hint("请填写")
                                .isVisible(false)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("gccs")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","工程措施")
                                .dictTypeCode("yhpc_gccs")
                                .maxLimit(1)
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("qtgccs")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","其他工程措施")
                                .hint("请填写")
                                .isVisible(false)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("wfjscc")
                        .widget(new WidgetBuilder("CLASSIFICATION_CHECK_BOX")
                                .addProperty("title","违法建设查处")
                                .dictTypeCode("yhpc_wfjzcc")
                                .hint("请选择")
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("qtwfjscc")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","其他违法建设查处")
                                .hint("请填写")
                                .isVisible(false)
                                .build())
                        .build()
                )

                .addDivider()

                .addElement(new ElementBuilder("zzPhotoFile")
                        .widget(new WidgetBuilder("imagepicker")
                                .addProperty("title","整治照片(1-10张)")
                                .maxLimit(10)
                                .build())
                        .build()
                )
                .addElement(new ElementBuilder("zzPhoto")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .addProperty("title","照片组号")
                                .isVisible(false)
                                .build())
                        .build()
                )

                .build();
    }
}
