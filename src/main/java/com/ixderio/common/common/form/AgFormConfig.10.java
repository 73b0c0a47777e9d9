package com.ixderio.common.common.form;

import android.content.Context;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.common.R;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.dict.LocalDictConfig;

/**
 * Holds form definitions for subclasses. Each call builds a new FormInfo and shares nothing
 * between calls except mContext.
 */
public class AgFormConfig {

    /**
     * Must be assigned before getFormCityHouseInfoT3 is called, because that method reads the
     * current-photo title through it and fails with a NullPointerException while it is null.
     * getFormCityHouseInfoT2 does not use it.
     */
    protected Context mContext;

    /**
     * Builds the seismic fortification form. Every element is a hidden, disabled single-choice
     * check box whose options come from its own dictionary type code, so nothing here is visible
     * or editable as built.
     */
    protected FormInfo getFormCityHouseInfoT2() {
        return new FormBuilder("FORM_CITY_HOUSE_INFO_T2")
                // 原设防烈度
                .addElement(new ElementBuilder("jzsfld")
                        .widget(new WidgetBuilder("UNENABLE_CHECK_BOX")
                                .addProperty("title", "原设防烈度")
                                .maxLimit(1)
                                .dictTypeCode("house_jzsfld")
                                .isEnable(false)
                                .isVisible(false)
                                .build())
                        .build())
                // 现设防烈度
                .addElement(new ElementBuilder("mqsfld")
                        .widget(new WidgetBuilder("UNENABLE_CHECK_BOX")
                                .addProperty("title", "现设防烈度")
                                .maxLimit(1)
                                .dictTypeCode("house_mqsfld")
                                .isEnable(false)
                                .isVisible(false)
                                .build())
                        .build())
                // 原设防类别
                .addElement(new ElementBuilder("jzsflb")
                        .widget(new WidgetBuilder("UNENABLE_CHECK_BOX")
                                .addProperty("title", "原设防类别")
                                .maxLimit(1)
                                .isVisible(false)
                                .isEnable(false)
                                .dictTypeCode("house_jzsflb")
                                .build())
                        .build())
                // 现设防类别
                .addElement(new ElementBuilder("mqsflb")
                        .widget(new WidgetBuilder("UNENABLE_CHECK_BOX")
                                .addProperty("title", "现设防类别")
                                .maxLimit(1)
                                .isVisible(false)
                                .isEnable(false)
                                .dictTypeCode("house_mqsflb")
                                .build())
                        .build())
                .build();
    }

    /**
     * Builds the survey form. Each check box with maxLimit(1) allows a single choice, and the two
     * year pickers keep both shown and stored values as a bare year with an empty default. The
     * three reason fields and the deformation photo picker are built hidden yet marked required.
     * The current-photo picker passes its limits as string properties, and its tips text repeats
     * the three-photo maximum, so change both together. The deformation picker sets the same
     * one-to-three range through the typed maxLimit and minLimit calls. The remark area is capped
     * at 1000 by maxLimit. The preliminary conclusion is hidden and disabled, draws its options
     * from the house_survey_result dictionary and has no selection limit.
     */
    protected FormInfo getFormCityHouseInfoT3() {
        // HouseUrlManager.IS_COUNTRY_FORM is read only when this builder runs, so the on-site
        // survey options come from whichever list the flag selects at that moment. A form built
        // before the flag changes keeps the old list until it is built again.
        return new FormBuilder("FORM_CITY_HOUSE_INFO_T3")
                // 有无明显裂缝、倾斜、变形等
                .addElement(new ElementBuilder("ywlfbxqx")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "有无明显裂缝、倾斜、变形等")
                                .maxLimit(1)
                                .initData(LocalDictConfig.isHasN())
                                .hint("请选择")
                                .build())
                        .build())
                // 是否进行过改造
                .addElement(new ElementBuilder("sfszcg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否进行过改造")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNoN())
                                .hint("请选择")
                                .build())
                        .build())
                // 改造时间(年)
                .addElement(new ElementBuilder("gzsj")
                        .widget(new WidgetBuilder("YEAR_TIME_PICKER")
                                .addProperty("title", "改造时间(年)")
                                .formatDisplay("y")
                                .formatValue("y")
                                .defaultValue("")
                                .build())
                        .build())
                // 是否进行过抗震加固
                .addElement(new ElementBuilder("sfkzjg")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否进行过抗震加固")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNoN())
                                .hint("请选择")
                                .build())
                        .build())
                // 抗震加固时间(年)
                .addElement(new ElementBuilder("jgsj")
                        .widget(new WidgetBuilder("YEAR_TIME_PICKER")
                                .addProperty("title", "抗震加固时间(年)")
                                .formatDisplay("y")
                                .formatValue("y")
                                .defaultValue("")
                                .build())
                        .build())
                // 有无物业管理
                .addElement(new ElementBuilder("ywwygl")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "有无物业管理")
                                .maxLimit(1)
                                .initData(LocalDictConfig.isHasN())
                                .hint("请选择")
                                .build())
                        .build())
                // 初步结论
                .addElement(new ElementBuilder("cbjl")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "初步结论")
                                .dictTypeCode("house_survey_result")
                                .isEnable(false)
                                .isVisible(false)
                                .hint("暂无结果")
                                .build())
                        .build())
                .addDivider()
                // 现场调查情况
                .addElement(new ElementBuilder("xcdcqk")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .title("现场调查情况")
                                .maxLimit(1)
                                .initData(HouseUrlManager.IS_COUNTRY_FORM ? LocalDictConfig.QG_investigation() : LocalDictConfig.investigation())
                                .hint("请选择")
                                .build())
                        .build())
                // 不需要调查原因
                .addElement(new ElementBuilder("bxdcyy")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .title("不需要调查原因")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build())
                // 需补充调查原因
                .addElement(new ElementBuilder("xbcdcyy")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .title("需补充调查原因")
                                .maxLimit(1)
                                .initData(LocalDictConfig.surveyCase())
                                .hint("请选择")
                                .isVisible(false)
                                .isRequired(true)
                                .build())
                        .build())
                // 其他原因
                .addElement(new ElementBuilder("xbcdcqtyy")
                        .widget(new WidgetBuilder("TAG_EDIT_TEXT")
                                .title("其他原因")
                                .hint("请填写")
                                .isRequired(true)
                                .isVisible(false)
                                .build())
                        .build())
                // 备注
                .addElement(new ElementBuilder("bz")
                        .widget(new WidgetBuilder("textarea")
                                .title("备注")
                                .maxLimit(1000)
                                .build())
                        .build())
                .addDivider()
                // 现场照片，必填，1-3张
                .addElement(new ElementBuilder("photosfile")
                        .widget(new WidgetBuilder("imagepicker")
                                .addProperty("title", mContext.getString(R.string.form_now_the_photo))
                                .isRequired(true)
                                .addProperty("maxLimit", "3")
                                .addProperty("minLimit", "1")
                                .addProperty("tips", "照片必须上传，不超过3张")
                                .build())
                        .build()
                )
                .addDivider()
                // 变形损伤照片，默认隐藏
                .addElement(new ElementBuilder("photo_lfbxqxzp")
                        .widget(new WidgetBuilder("imagepicker")
                                .addProperty("title", "变形损伤照片（1-3张)")
                                .maxLimit(3)
                                .minLimit(1)
                                .hint("照片必须上传，不超过3张")
                                .isVisible(false)
                                .isRequired(true)
                                .build())
                        .build())
                .build();
    }

}
