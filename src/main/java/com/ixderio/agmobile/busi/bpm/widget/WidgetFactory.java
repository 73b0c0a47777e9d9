/*
 * Turns a form Element into a BaseFormWidget by switching on the element's widget code, a string
 * from WidgetType, and wrapping a matching view in BaseFormWidget. The inline group code is the
 * exception: it gets an AGInlineGroup built straight from the element. For the single-line text
 * box and the expanded multi-check codes, a "filtermode" property, read through isFilterMode, can
 * override the caller's isChoosePhotoOrVideo flag. The class holds no fields, so each call builds
 * fresh instances and calls share no state. Codes with no case, such as the label and map codes,
 * yield null.
 */
package com.ixderio.agmobile.busi.bpm.widget;

import android.content.Context;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.busi.bpm.widget.view.AGInlineGroup;
import com.ixderio.agmobile.busi.bpm.widget.view.AGVoiceEditField;
import com.ixderio.agmobile.busi.bpm.widget.view.AGVoiceEditText;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;
import com.ixderio.agmobile.common.view.combineview.AGAutoCompleteText;
import com.ixderio.agmobile.common.view.combineview.AGDivider;
import com.ixderio.agmobile.common.view.combineview.AGEditField;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.AGFlowCheck;
import com.ixderio.agmobile.common.view.combineview.AGFormButton;
import com.ixderio.agmobile.common.view.combineview.AGImagePicker;
import com.ixderio.agmobile.common.view.combineview.AGInlineItem;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheckWithSpinner;
import com.ixderio.agmobile.common.view.combineview.AGMultiFunctionSpinner;
import com.ixderio.agmobile.common.view.combineview.AGMultiRadioGroup;
import com.ixderio.agmobile.common.view.combineview.AGMultiSpinner;
import com.ixderio.agmobile.common.view.combineview.AGSegmentControl;
import com.ixderio.agmobile.common.view.combineview.AGTextInterval;
import com.ixderio.agmobile.common.view.combineview.AGTimeInterval;
import com.ixderio.agmobile.common.view.combineview.AGTimePicker;
import com.ixderio.agmobile.common.view.combineview.AGWebView;
import com.ixderio.agmobile.common.view.combineview.AgFilePicker;
import com.ixderio.agmobile.common.view.widget.WEUICell;

import java.util.List;

/**
 * 控件工厂
 */
public class WidgetFactory implements IWidgetFactory{

    /**
     * Every case assigns at most once and then breaks, so the result is either one new widget or
     * null. Only the text box and expanded multi-check cases read isChoosePhotoOrVideo; all other
     * cases ignore it.
     */
    @Override
    public BaseFormWidget create(Context context, Element element, boolean isChoosePhotoOrVideo) {
        BaseFormWidget widget = null;
        // A switch on a String compares with equals, so a code must match a WidgetType constant
        // exactly, including letter case. A null code throws NullPointerException here.
        switch (element.getWidget().getWidgetCode()) {
            // 单行文本输入框
            case WidgetType.EDITTEXT:
                // Example: the caller passes false and the element carries filtermode = "TRUE", so
                // isFilterMode returns 1 and the text box is built with true. With no filtermode
                // property the method returns -1 and the caller's value is kept.
                int filterMode = isFilterMode(element);
                if(filterMode!=-1){
                    if(filterMode == 1){
                        isChoosePhotoOrVideo = true;
                    }else{
                        isChoosePhotoOrVideo = false;
                    }
                }
                widget = new BaseFormWidget(context, element, new AGEditText(context, isChoosePhotoOrVideo));
                break;
            // 多行文本输入框
            case WidgetType.EDITFIELD:
                widget = new BaseFormWidget(context, element, new AGEditField(context));
                break;
            // 单行文本输入框(语音)
            case WidgetType.EDITTEXT_VOICE:
                widget = new BaseFormWidget(context, element, new AGVoiceEditText(context));
                break;
            // 多行文本输入框(语音)
            case WidgetType.EDITFIELD_VOICE:
                widget = new BaseFormWidget(context, element, new AGVoiceEditField(context));
                break;
            // 单行文本自动完成框
            case WidgetType.AUTOTEXT:
                widget = new BaseFormWidget(context, element, new AGAutoCompleteText(context));
                break;
            // 多选框
            case WidgetType.CHECKBOX:
                widget = new BaseFormWidget(context, element, new AGMultiCheck(context, true));
                break;
            // 多选框组合单选框
            case WidgetType.RADIO_CHECKBOX:
                widget = new BaseFormWidget(context, element, new AGMultiRadioGroup(context));
                break;
            // 弹出多选框
            case WidgetType.CHECKBOX_EXPAND:
                // This local is named filterMode2 because a local declared in one case stays in
                // scope for the whole switch body, so declaring filterMode again would not
                // compile. The override rule is the same as for the single-line text box.
                int filterMode2 = isFilterMode(element);
                if(filterMode2!=-1){
                    if(filterMode2 == 1){
                        isChoosePhotoOrVideo = true;
                    }else{
                        isChoosePhotoOrVideo = false;
                    }
                }
                // Only this multi-check variant receives the flag; the plain checkbox case above
                // passes a fixed true to a two-argument constructor instead.
                widget = new BaseFormWidget(context, element, new AGMultiCheck(context, false, isChoosePhotoOrVideo));
                break;
            // 多选框和下拉框的组合
            case WidgetType.CHECKBOX_SPINNER:
                widget = new BaseFormWidget(context, element, new AGMultiCheckWithSpinner(context));
                break;
            // 流程 - 下一环节选择
            case WidgetType.FLOW_CHECK:
                widget = new BaseFormWidget(context, element, new AGFlowCheck(context));
                break;
            // 下拉框
            case WidgetType.SPINNER:
                widget = new BaseFormWidget(context, element, new AGMultiSpinner(context));
                break;
            // 多功能下拉框
            case WidgetType.SPINNER_MULTI_FUNCTION:
                widget = new BaseFormWidget(context, element, new AGMultiFunctionSpinner(context));
                break;

            // 弹出下拉框
            case WidgetType.SPINNER_EXPAND:
                widget = new BaseFormWidget(context, element, new AGMultiSpinner(context, true));
                break;
            // 单选框
            case WidgetType.RADIO:
                widget = new BaseFormWidget(context, element, new WEUICell(context, true));
                break;
            // 时间选择器
            case WidgetType.TIMEPICKER:
                widget = new BaseFormWidget(context, element, new AGTimePicker(context));
                break;
            // 时间范围选择
            case WidgetType.TIME_INTERVAL:
                widget = new BaseFormWidget(context, element, new AGTimeInterval(context));
                break;
            // 弹出时间范围选择
            case WidgetType.TIME_INTERVAL_EXPAND:
                widget = new BaseFormWidget(context, element, new AGTimeInterval(context, true));
                break;
            // 文本范围选择
            case WidgetType.TEXT_INTERVAL:
                widget = new BaseFormWidget(context, element, new AGTextInterval(context));
                break;
            // 弹出文本范围选择
            case WidgetType.TEXT_INTERVAL_EXPAND:
                widget = new BaseFormWidget(context, element, new AGTextInterval(context, true));
                break;
            // 图片选择器
            case WidgetType.IMAGEPICKER:
                widget = new BaseFormWidget(context, element, new AGImagePicker(context));
                break;
            // 视频选择器
            case WidgetType.VIDEOPICKER:
                widget = new BaseFormWidget(context, element, new AGImagePicker(context, true));
                break;
            // 文件选择器
            case WidgetType.FILEPICKER:
                widget = new BaseFormWidget(context, element, new AgFilePicker(context));
                break;
            // 音频选择器
            case WidgetType.AUDIOPICKER:
                widget = new BaseFormWidget(context, element, new AgFilePicker(context, true));
                break;
            // 按钮组合控件
            case WidgetType.FORM_BUTTON:
                widget = new BaseFormWidget(context, element, new AGFormButton(context));
                break;
            // 分割线组合控件
            case WidgetType.DIVIDER_GROUP:
                widget = new BaseFormWidget(context, element, new AGDivider(context));
                break;
            // 行内组合形式
            case WidgetType.INLINE_ITEM:
                widget = new BaseFormWidget(context, element, new AGInlineItem(context));
                break;
            // 切换开关
            case WidgetType.SEGMENT_CONTROL:
                widget = new BaseFormWidget(context, element, new AGSegmentControl(context));
                break;
            // WEB 链接的网页
            case WidgetType.WEB_VIEW:
                widget = new BaseFormWidget(context, element, new AGWebView(context));
                break;
            // 横向的一组控件
            case WidgetType.KIT_INLINE_GROUP:
                // This code skips the BaseFormWidget wrapper: AGInlineGroup is itself assignable
                // to BaseFormWidget and takes the element directly.
                widget = new AGInlineGroup(context, element);
                break;
            // Unmatched codes fall through to here and leave widget null. These include label, the
            // map codes and map-location from WidgetType, so callers must check the result.
            default:
                break;
        }
        return widget;
    }

    /**
     * Reports the element's filtermode setting as a three-way int: 1 for true, 0 for any other
     * value, and -1 when the property is absent.
     */
    public int isFilterMode(Element element){
        List<Property> properties = element.getWidget().getProperties();
        // A null or empty property list means there is no setting, so the method falls through to
        // -1.
        if(properties != null && properties.size() > 0){
            for(Property property : properties){
                String key = property.getKey();
                // The key literal equals WidgetProperty.PROPERTY_IS_FILTERMODE. Only the first
                // property with this key is used, because the loop returns at once and later
                // duplicates are never reached.
                if(TextUtils.equals(key,"filtermode")){
                    // Boolean.valueOf accepts "true" in any letter case and treats null or any
                    // other text as false, so values such as "yes" or "1" give 0, not 1.
                    boolean b = Boolean.valueOf(property.getValue());
                    if(b){
                        return 1;
                    }else{
                        return 0;
                    }
                }
            }
        }
        // A result of -1 tells create to keep the flag passed in by its caller.
        return -1;
    }
}
