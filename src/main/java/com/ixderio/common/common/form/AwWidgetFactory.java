/*
 * Maps the widget code of a form element to a custom control, and hands any code it does not
 * recognise to the parent WidgetFactory. Each match wraps a control in a BaseFormWidget bound to
 * the element, except "textarea", which gets a NewFormWidget around a NewAGEditField. The
 * two-argument create delegates with enable set to false. Only the ABLED_CHECKBOX_EXPAND branch
 * and the parent fallback use the enable flag; every other branch ignores it.
 */
package com.ixderio.common.common.form;

import android.content.Context;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.common.common.view.AGCustomTimeInterval;
import com.ixderio.common.common.view.AGMaxCurrentTimeInterval;
import com.ixderio.common.common.view.AGReuseMultiCheck;
import com.ixderio.common.common.view.AGUnDefTimeInterval;
import com.ixderio.common.common.view.AGYearTimeInterval;
import com.ixderio.common.common.view.CanNotDisableAGMultiCheck;
import com.ixderio.common.common.view.CanReSetTimeInterval;
import com.ixderio.common.common.view.DoubleFormButton;
import com.ixderio.common.common.view.GetAreaIdCheck;
import com.ixderio.common.common.view.ImageAndPdfFilePicker;
import com.ixderio.common.common.view.NewAGHelpInfoTextInterval;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.NewAGSpinner;
import com.ixderio.common.common.view.NoMarkNewAGImagePicker;
import com.ixderio.common.common.view.TagAGEditText;
import com.ixderio.common.common.view.TextFormMapView;
import com.ixderio.common.common.view.TipDivider;
import com.ixderio.common.common.view.UnEnableAGMultiCheck;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.view.classificationcheck.ClassificationCheckView;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.common.widget.WidgetFactory;

/**
 * 自定义控件类型
 *
 */

public class AwWidgetFactory extends WidgetFactory {

    // geo地图控件
    public static final String DIY_FORM_MAP = "DIY_FORM_MAP";

    /**
     * No branch in create matches this code, so an element that uses it goes to super.create.
     */
    public static final String CAN_ADDEXTRY_ARCGIS_MAP = "CAN_ADDEXTRY_ARCGIS_MAP";

    //自定义时间范围控件
    public static final String CUSTOM_TIME_INTERVAL = "CUSTOM_TIME_INTERVAL";

    //可重置时间控件
    public static final String CANRESET_TIME_INTERVAL = "CANRESET_TIME_INTERVAL";

    //清空数据的自定义时间范围控件
    public static final String UNDEF_TIME_INTERVAL = "UNDEF_TIME_INTERVAL";

    //起始时间为最小时间，结束时间为最大时间，都不可改
    public static final String MAXCURRENT_TIME_INTERVAL = "MAXCURRENT_TIME_INTERVAL";

    /**
     * The only code here whose control receives the enable flag, and a filter mode on the element
     * can override that flag.
     */
    public static final String ABLED_CHECKBOX_EXPAND = "ABLED_CHECKBOX_EXPAND";

    //改进的的多选框控件
    public static final String NEW_CHECK_BOX = "NEW_CHECK_BOX";

    //分类通知单多选控件
    public static final String CLASSIFICATION_CHECK_BOX = "CLASSIFICATION_CHECK_BOX";

    // 获取行政区划数据的多选框
    public static final String GET_AREAID_CHECK_BOX = "GET_AREAID_CHECK_BOX";

    // tag类型的edittext
    public static final String TAG_EDIT_TEXT = "TAG_EDIT_TEXT";

    //不可编辑多选框
    public static final String UNENABLE_CHECK_BOX = "UNENABLE_CHECK_BOX";

    // 年份选择器
    public static final String YEAR_TIME_PICKER = "YEAR_TIME_PICKER";

    //带有帮助信息的控件
    public static final String HELPINFO_TEXTINTERVAL = "HELPINFO_TEXTINTERVAL";

    //不需要标记的图片选择器
    public static final String NOMARK_IMAGEPICKER = "NOMARK_IMAGEPICKER";

    //双列按钮控件
    public static final String DOUBLIE_FORM_BUTTON = "DOUBLIE_FORM_BUTTON";

    //分栏文字提示控件
    public static final String DIVIDER_TIP_GROUP = "DIVIDER_TIP_GROUP";

    //文件选择控件
    public static final String IMAGE_PDF_FILEPICKER = "IMAGE_PDF_FILEPICKER";

    public static final String REUSE_CHECK_BOX = "REUSE_CHECK_BOX";

    public static final String NEW_SPINNER = "NEW_SPINNER";

    //起止年份控件
    public static final String YEAR_TIME_INTERVAL = "YEAR_TIME_INTERVAL";


    /**
     * Defaults enable to false; for example, ABLED_CHECKBOX_EXPAND with no filter mode is created
     * with enable false.
     */
    @Override
    public BaseFormWidget create(Context context, Element element) {
        return create(context, element, false);
    }

    @Override
    public BaseFormWidget create(Context context, Element element, boolean enable) {
        // Every comparison below calls equals on widgetCode, so a null code throws
        // NullPointerException before any branch is reached.
        String widgetCode = element.getWidget().getWidgetCode();
        //自定义时间范围控件
        if (widgetCode.equals(CUSTOM_TIME_INTERVAL)){
            return new BaseFormWidget<>(context, element, new AGCustomTimeInterval(context));
        }else if (widgetCode.equals(UNDEF_TIME_INTERVAL)){
            //清空数据的自定义时间范围控件
            return new BaseFormWidget<>(context, element, new AGUnDefTimeInterval(context));
        }else if (widgetCode.equals(MAXCURRENT_TIME_INTERVAL)){
            // 起始时间为最小时间结束时间为最大时间，都不可改，AGMaxCurrentTimeInterval
            return new BaseFormWidget<>(context, element, new AGMaxCurrentTimeInterval(context));
        }else if (widgetCode.equals(CANRESET_TIME_INTERVAL)){
            //可重置时间控件
            return new BaseFormWidget<>(context, element, new CanReSetTimeInterval(context));
        } else if (widgetCode.equals(ABLED_CHECKBOX_EXPAND)) {
            // 过滤模式存在时以其为准：1为true，否则为false
            int filterMode=isFilterMode(element);
            // A filter mode of -1 keeps the caller's enable value. For example, mode 1 gives true,
            // and modes 0 or 2 give false whatever was passed in.
            if(filterMode!=-1){
                if(filterMode==1){
                    enable=true;
                }else {
                    enable=false;
                }
            }
            // The second constructor argument is always false in this branch, and the third
            // carries the resolved enable flag.
            return new BaseFormWidget<>(context, element, new CanNotDisableAGMultiCheck(context, false, enable));
        } else if (widgetCode.equals(NEW_CHECK_BOX)) {
            return new BaseFormWidget<>(context, element, new NewAGMultiCheck(context, true));
        } else if (widgetCode.equals(CLASSIFICATION_CHECK_BOX)) {
            return new BaseFormWidget<>(context, element, new ClassificationCheckView(context, true));
        } else if (widgetCode.equals(GET_AREAID_CHECK_BOX)) {
            return new BaseFormWidget<>(context, element, new GetAreaIdCheck(context, true));
        } else if (widgetCode.equals(TAG_EDIT_TEXT)) {
            return new BaseFormWidget<>(context, element, new TagAGEditText(context, false));
        }else if (widgetCode.equals(UNENABLE_CHECK_BOX)) {
            return new BaseFormWidget<>(context, element, new UnEnableAGMultiCheck(context, true));
        } else if (widgetCode.equals(DIY_FORM_MAP)) {
            return new BaseFormWidget<>(context, element, new TextFormMapView(context));
        } else if (widgetCode.equals(YEAR_TIME_PICKER)) {
            return new BaseFormWidget<>(context, element, new YearTimePicker(context));
        } else if (widgetCode.equals("textarea")) {
            // The only branch that returns a NewFormWidget instead of a BaseFormWidget.
            return new NewFormWidget(context, element, new NewAGEditField(context));
        }else if (widgetCode.equals(HELPINFO_TEXTINTERVAL)) {
            return new BaseFormWidget<>(context, element, new NewAGHelpInfoTextInterval(context, false));
        }else if (widgetCode.equals("imagepicker")) {
            //设置图片选择
            return new BaseFormWidget<>(context, element, new NewAGImagePicker(context));
        }else if (widgetCode.equals(NOMARK_IMAGEPICKER)) {
            //设置图片选择
            return new BaseFormWidget<>(context, element, new NoMarkNewAGImagePicker(context));
        }else if (widgetCode.equals(DOUBLIE_FORM_BUTTON)) {
            return new BaseFormWidget<>(context, element, new DoubleFormButton(context));
        }
        else if (widgetCode.equals(DIVIDER_TIP_GROUP)) {
            return new BaseFormWidget<>(context, element, new TipDivider(context));
        }
        else if (widgetCode.equals(IMAGE_PDF_FILEPICKER)) {
            return new BaseFormWidget<>(context, element, new ImageAndPdfFilePicker(context));
        }else if (widgetCode.equals(REUSE_CHECK_BOX)) {
            return new BaseFormWidget<>(context, element, new AGReuseMultiCheck(context, true));
        } else if (widgetCode.equals(NEW_SPINNER)) {
            return new BaseFormWidget<>(context, element, new NewAGSpinner(context));
        } else if (widgetCode.equals(YEAR_TIME_INTERVAL)){
            //起止年份选择器
            return new BaseFormWidget<>(context, element, new AGYearTimeInterval(context));
        }
        else {
            // Any unmatched code goes to the parent with the enable flag unchanged.
            return super.create(context, element, enable);
        }
    }
}
