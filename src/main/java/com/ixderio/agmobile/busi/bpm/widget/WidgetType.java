/*
 * Defines the string codes that identify widget kinds; the switch in WidgetFactory.create matches
 * them exactly.
 */
package com.ixderio.agmobile.busi.bpm.widget;

/**
 * These values serve as switch case labels, so each must stay a static final compile-time constant
 * string. Every value handled there must be distinct, or the factory stops compiling.
 */
public class WidgetType {
    // 标签
    public static final String LABEL = "label";
    // 百度地图组件
    public static final String KIT_MAP_BAIDU = "KIT_MAP_BAIDU";
    /**
     * The Baidu and ArcGIS map codes, like label and KIT_MAP_BAIDU, have no case in WidgetFactory,
     * so create returns null for them.
     */
    public static final String MAP_BAIDU = "MAP_BAIDU";
    public static final String MAP_ARCGIS = "MAP_ARCGIS";
    // 单行文字框
    public static final String EDITTEXT = "textbox";
    // 单行文字框【语音】
    public static final String EDITTEXT_VOICE = "textbox_voice";
    // 多行文本框
    public static final String EDITFIELD = "textarea";
    // 多行文本框【语音】
    public static final String EDITFIELD_VOICE = "textarea_voice";
    // 文本自动完成框
    public static final String AUTOTEXT = "textbox_auto";
    // 基本多选框
    public static final String CHECKBOX = "checkbox";
    // 弹出多选框
    public static final String CHECKBOX_EXPAND = "checkbox_expand";
    // 多选框和下拉框的组合
    public static final String CHECKBOX_SPINNER = "checkbox_spinner";
    // 多选框和单选框的组合
    public static final String RADIO_CHECKBOX = "radio_checkbox";
    // 流程选择下一环节控件
    public static final String FLOW_CHECK = "flow_check";
    // 弹出下拉框
    public static final String SPINNER_EXPAND = "spinner_expand";
    // 下拉框
    public static final String SPINNER = "spinner";
    // 多功能下拉框
    public static final String SPINNER_MULTI_FUNCTION = "spinner_multi_function";
    // 单选框
    public static final String RADIO = "radio";
    // 时间选择
    public static final String TIMEPICKER = "timepicker";
    // 时间范围选择
    public static final String TIME_INTERVAL = "time_interval";
    // 弹出时间范围选择
    public static final String TIME_INTERVAL_EXPAND = "time_interval_expand";
    // 文本范围选择
    public static final String TEXT_INTERVAL = "text_interval";
    // 弹出文本范围选择
    public static final String TEXT_INTERVAL_EXPAND = "text_interval_expand";
    // 图片选择器
    public static final String IMAGEPICKER = "imagepicker";
    // 视频选择器
    public static final String VIDEOPICKER = "videopicker";
    // 文件选择器
    public static final String FILEPICKER = "filepicker";
    // 音频选择器
    public static final String AUDIOPICKER = "audiopicker";
    // 按钮组
    public static final String FORM_BUTTON = "form_button";
    // 分割线组
    public static final String DIVIDER_GROUP = "divider_group";
    // 行内形式
    public static final String INLINE_ITEM = "inline_item";
    // 地图位置选择控件
    public static final String KIT_PROBLEM_SELECTION = "map-location";
    // 切换开关
    public static final String SEGMENT_CONTROL = "segment_control";

    /**
     * WidgetFactory handles this code by building an AGInlineGroup directly rather than wrapping a
     * view.
     */
    public static final String KIT_INLINE_GROUP = "inline_group";

    /**
     * Like most codes this is lower snake case, whereas the map codes are upper case and
     * map-location uses a hyphen. Matching is exact, so the spelling must agree with the Element's
     * widget code.
     */
    public static final String WEB_VIEW = "web_view";
}
