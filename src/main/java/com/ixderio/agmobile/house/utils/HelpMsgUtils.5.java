package com.ixderio.agmobile.house.utils;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.form.NewAGEditField;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TipDivider;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * Fills form widgets with filling-in help text, matched by widget key.
 */
public class HelpMsgUtils {

    /**
     * Returns a new map on each call, keyed by form widget key, so callers may change it without
     * affecting later calls.
     */
    public static Map<String, String> getWaterPipeHelp() {
        Map<String, String> map = new HashMap<>();
        map.put("gxlx", "供水管线分为输水管道和配水干管，其中输水管道指从水源地（取水设施）到净水厂设施或当净水厂距供水区较远时从净水厂到配水管网的管（渠）；配水干管指的是从净水厂到用户小区或公共建筑的管线（不包括建筑物内的管线），请根据管线实际情况正确填报管线类型。");
        map.put("zfzgbm", "可咨询当地建设局、水务局、市政供水企业等。");
        map.put("ywgldw", "可咨询当地建设局、水务局、市政供水企业等。");
        map.put("gxgl", "填写管线使用年数，可查阅档案馆相关竣工资料。");
        map.put("gdwz", "所在路段名称/与相邻村镇或道路的方位关系，可咨询运维管理单位或查阅档案馆相关设计图纸或竣工图纸。");
        map.put("fsfs", "（单选）敷设方式分为直埋和明装，直接埋于地下的管线 属于直埋管线，架空管线和地下管廊中的管线均属于明装管线。");
        map.put("sjsynx", "（单选）查阅设计文件（结构设计说明文件）。 城镇给水排水设施中的主要构筑物的主体结构和地下干管，其结构设 计使用年限不应低于 50 年。如设计文件中未注明或因年代久远无设计 文件，可选“无法查明”，并注明原因。");
        map.put("sjaqdj", "（单选）破坏后果严重的工程结构安全等级为二 级，破坏后果很严重的工程结构安全等级为一级，供水管线的设计安 全等级不应低于二级。如设计文件中未注明或因年代久远无设计文件， 可选“无法查明”，并注明原因。");
        map.put("kzsfld", "（单选）查阅设计文件（地勘文件、结构设计说明文件）。抗震设防烈度共分 6、7、8、9 四个等级。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        map.put("kzsflb", "（单选）查阅设计文件（结构设计说明文件）。抗震设防类别共分四类，对应关系为：特殊设防类——甲类；重点设防类——乙类；标准设防类——丙类；适度设防类——丁类。查看设计文件说明时，应注意其对应关系，例如：某工程设计文件说明中标明本工程为“标准设防类”，普查表中应勾选“丙类”。如设计文件中未注明或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        map.put("sfdzdld", "（单选）查阅设计文件（设计说明文件、地勘 文件）。如设计文件中未注明或因年代久远无设计文件，可选“无法 查明”，并注明原因。");
        map.put("sfczbldz", "（单选）查阅设计文件（地勘文件）。地勘文件中会对是否有不良地质进行描述，不良地质包括滑坡地区、崩塌地区、 泥石流、溶洞地区、地震液化、湿陷性黄土等。如设计文件中未注明 或因年代久远无设计文件，可选“无法查明”，并注明原因。");
        map.put("sfcyqsc", "（单选）查阅设计文件（地勘文件、结构设计 说明文件）。地勘文件或结构设计说明文件会对管道基础所在土层进 行描述，可以查阅是否处于浅部砂层中。如设计文件中未注明或因年 代久远无设计文件，可选“无法查明”，并注明原因。");
        map.put("dzzhyh", "（可多选）管道沿线如有灾害隐患的，应相应勾选。");
        map.put("wgjc", "（可多选）明装管线应沿线进行外观检查，勾选 相应选项即可。");
        map.put("gj", "断面为圆形的管道以管道公称直径表示；断面为矩形的管道以长×宽表示。单位均为毫米，具体数值可查阅档案馆相关设计图纸或竣工图纸。");
        map.put("gc", "输配水管道主干管管材，可咨询设施运维管理单位或查阅档案馆相关设计图纸或竣工图纸，从而勾选内容。");
        map.put("photosfile", "1、禁止上传图纸、说明书等相关设计文件的图片；2、严禁上传含有暴露设施位置信息的图片，如门牌号、特殊地标、建筑等。");
        return map;
    }

    /**
     * Matches widget keys exactly; keys with the "_unmainroad" suffix get no help text.
     */
    public static void showHelpMsg(IFormContract.View view, Map<String, String> helpMsg) {
        showHelpMsg(view, helpMsg, false);
    }

    // 显示填报帮助提示信息
    // isIndependence 为 true 时，也匹配带“_unmainroad”后缀的控件
    public static void showHelpMsg(IFormContract.View view, Map<String, String> helpMsg, boolean isIndependence) {
        // Only widgets already in the view's map can get help text. Help keys with no widget are
        // ignored.
        Map<String, BaseFormWidget> widgetMap = view.getWidgetMap();
        for (Map.Entry<String, BaseFormWidget> widget : widgetMap.entrySet()) {
            // The break in every branch below stops after the first help key that matches. Each
            // widget gets at most one help text, even when its widget type is not supported.
            for (Map.Entry<String, String> helpMsgWidget : helpMsg.entrySet()) {
                // Widgets with a null or empty key are skipped. With isIndependence,
                // "gxlx_unmainroad" takes the text of "gxlx".
                if (StringUtil.isNotNull(widget.getKey()) &&
                        (widget.getKey().equals(helpMsgWidget.getKey()) ||
                                (widget.getKey().equals(helpMsgWidget.getKey() + "_unmainroad") && isIndependence))) {
                    //对应提示
                    String helpMsgItemText = helpMsgWidget.getValue();
                    // The widget code decides which view class the view is cast to. A view of a
                    // different class throws ClassCastException.
                    String widgetCode = widget.getValue().getElement().getWidget().getWidgetCode();
                    // Codes are compared as written, so the lower-case "textarea" and
                    // "imagepicker" must stay as they are.
                    if (StringUtil.isTwoStringEqual(widgetCode, "TAG_EDIT_TEXT")) {
                        ((TagAGEditText) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "YEAR_TIME_PICKER")) {
                        ((YearTimePicker) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "HELPINFO_TEXTINTERVAL")) {
                        ((NewAGHelpInfoTextInterval) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "textarea")) {
                        ((NewAGEditField) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "NEW_CHECK_BOX") ||
                            StringUtil.isTwoStringEqual(widgetCode, "UNENABLE_CHECK_BOX")) {
                        ((NewAGMultiCheck) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "DIVIDER_TIP_GROUP")) {
                        ((TipDivider) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else if (StringUtil.isTwoStringEqual(widgetCode, "imagepicker") ||
                            StringUtil.isTwoStringEqual(widgetCode, "NOMARK_IMAGEPICKER")) {
                        ((NewAGImagePicker) widget.getValue().getView()).showHelpInfo(true, helpMsgItemText, true);
                        break;
                    } else {
                        // 匹配到的控件类型不支持显示帮助信息
                        break;
                    }
                }
            }
        }
    }

}
