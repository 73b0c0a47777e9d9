package com.ixderio.common.common.form;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.util.ElementBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.FormBuilder;
import com.ixderio.agmobile.busi.bpm.form.util.WidgetBuilder;
import com.ixderio.common.dict.LocalDictConfig;

/**
 * Holds form definitions for the bridge record screens. Each method returns a new FormInfo on
 * every call, and the form ids are given as string literals inside the methods. The methods are
 * protected, so subclasses can call or override them.
 */
public class AgFormConfig {

    /**
     * Builds the form with id FORM_BRIDGE_INFO2. It holds nine dictionary-backed check boxes, two
     * text areas limited by maxLimit(1000), a single-choice rating and a date field. Every
     * dictTypeCode here starts with bridge_facility_, and each field key starts with fs.
     */
    protected FormInfo getFormBridgeInfo2() {
        // Only fsfhdj and fsjszkdj among these check boxes set maxLimit(1). The rest leave the
        // limit unset, so they follow whatever default the widget has. Check boxes get their title
        // through addProperty("title", ...), while the text areas and the date picker call
        // title(). fspdrq uses yyyy-MM-dd for both formatValue and formatDisplay, so the stored
        // string and the shown date are the same text, for example 2020-05-17 in both.
        return new FormBuilder("FORM_BRIDGE_INFO2")
                .addElement(new ElementBuilder("fsfhlx")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "防护类型")
                                .dictTypeCode("bridge_facility_fhlx")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fsfhdj")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "防护等级")
                                .maxLimit(1)
                                .dictTypeCode("bridge_facility_fhdj")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fsssflx")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "伸缩缝类型")
                                .dictTypeCode("bridge_facility_ssflx")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fszzlx")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "支座类型")
                                .dictTypeCode("bridge_facility_zzlx")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fskzss")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "抗震设施")
                                .dictTypeCode("bridge_facility_kzss")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fsdqlx")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "挡土墙类型")
                                .dictTypeCode("bridge_facility_dqlx")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fsqtss")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "其他设施")
                                .dictTypeCode("bridge_facility_qtss")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fscyqk")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "穿越情况及附挂管线")
                                .dictTypeCode("bridge_facility_cyqk")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fsdazl")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "档案资料")
                                .dictTypeCode("bridge_facility_dazl")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fsqljcjl")
                        .widget(new WidgetBuilder("textarea")
                                .title("桥梁检测记录")
                                .hint("请填写")
                                .maxLimit(1000)
                                .build())
                        .build())
                .addElement(new ElementBuilder("fsjgwxjl")
                        .widget(new WidgetBuilder("textarea")
                                .title("加固维修记录")
                                .maxLimit(1000)
                                .hint("请填写")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fsjszkdj")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "技术状况等级")
                                .maxLimit(1)
                                .dictTypeCode("bridge_facility_jszkdj")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("fspdrq")
                        .widget(new WidgetBuilder("YEAR_TIME_PICKER")
                                .title("评定日期")
                                .isRequired(true)
                                .formatValue("yyyy-MM-dd")
                                .formatDisplay("yyyy-MM-dd")
                                .isVisible(false)
                                .hint("请选择")
                                .build())
                        .build())
                .build();
    }

    /**
     * Builds the form with id FORM_BRIDGE_INFO3. It has three sections: the "承载体隐患" questions, the
     * "其他信息" text areas, and a final photo field that is marked required. Field keys in the first
     * section start with czt, and the dictionaries used there start with bridge_czt_.
     */
    protected FormInfo getFormBridgeInfo3() {
        // Yes/no questions draw their options from LocalDictConfig.yesOrNo() through initData, and
        // each caps the selection with maxLimit(1). The other check boxes name a server dictionary
        // with dictTypeCode. The photo picker passes maxLimit and minLimit as the strings "4" and
        // "2" through addProperty, unlike the integer maxLimit(1000) used by the text areas. Its
        // tips text repeats the minimum of 2, so changing minLimit also means changing the tips.
        // With these values, 2 to 4 photos are expected. The untitled addDivider() call separates
        // the photo field from the "其他信息" block. The bz text area is the only text area with no
        // hint.
        return new FormBuilder("FORM_BRIDGE_INFO3")
                .addDivider("承载体隐患")
                .addElement(new ElementBuilder("cztqqbldz")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "桥区不良地质")
                                .dictTypeCode("bridge_czt_qqbldz")
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("cztsfhp")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否存在滑坡、泥石流灾害")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("cztsfqfhss")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否有过强风后损伤")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())

                .addElement(new ElementBuilder("cztsfcs")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否存在冲刷或冰凌")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("cztsfcx")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否有超限车辆通行情况")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("cztsfkqf")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否经过抗倾覆评价")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("cztsfzj")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "是否存在车船物撞击风险")
                                .maxLimit(1)
                                .initData(LocalDictConfig.yesOrNo())
                                .hint("请选择")
                                .build())
                        .build())
                .addElement(new ElementBuilder("cztnjxhjzy")
                        .widget(new WidgetBuilder("NEW_CHECK_BOX")
                                .addProperty("title", "最严重的耐久性环境作用")
                                .dictTypeCode("bridge_czt_njxhjzy")
                                .hint("请选择")
                                .build())
                        .build())
                .addDivider("其他信息")
                .addElement(new ElementBuilder("qldxkzzb")
                        .widget(new WidgetBuilder("textarea")
                                .title("桥梁单项控制指标")
                                .hint("请填写")
                                .maxLimit(1000)
                                .build())
                        .build())
                .addElement(new ElementBuilder("bz")
                        .widget(new WidgetBuilder("textarea")
                                .title("备注")
                                .maxLimit(1000)
                                .build())
                        .build())
                .addDivider()
                .addElement(new ElementBuilder("photosfile")
                        .widget(new WidgetBuilder("imagepicker")
                                .isRequired(true)
                                .addProperty("title", "典型照片")
                                .addProperty("maxLimit", "4")
                                .addProperty("minLimit", "2")
                                .addProperty("tips", "至少添加2张照片")
                                .build())
                        .build())

                .build();
    }
}
