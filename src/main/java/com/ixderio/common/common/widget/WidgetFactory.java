/*
 * Maps a form element's widget code to a concrete form widget: most codes wrap a freshly created
 * combine view in a plain BaseFormWidget, while inline_group yields an AGInlineGroup built from
 * the element. For text boxes and expandable checkboxes, a filtermode property on the element
 * overrides the caller's filter flag through the tri-state isFilterMode helper. Codes without a
 * case, and MAP_BAIDU, produce null, so callers must expect a null widget.
 */
package com.ixderio.common.common.widget;

import android.content.Context;
import android.text.TextUtils;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.Property;
import com.ixderio.agmobile.busi.bpm.widget.view.AGVoiceEditField;
import com.ixderio.agmobile.busi.bpm.widget.view.AGVoiceEditText;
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
import com.ixderio.agmobile.common.view.combineview.AGWebView;
import com.ixderio.agmobile.common.view.combineview.AgFilePicker;
import com.ixderio.agmobile.common.view.widget.WEUICell;

import java.util.List;

public class WidgetFactory implements IWidgetFactory {

    @Override
    public BaseFormWidget create(Context context, Element e, boolean isFilterMode) {
        // Stays null unless a case assigns it.
        BaseFormWidget widget = null;

        // Codes match exactly and case-sensitively; a null code makes the String switch throw
        // NullPointerException.
        switch (e.getWidget().getWidgetCode()) {
            case "textbox":
                // -1 means there is no filtermode property, so the caller's flag is kept; 1 or 0
                // forces filter mode on or off. For example, filtermode "TRUE" gives 1 and makes
                // this text box filterable even when create was called with false.
                int isFilter = isFilterMode(e);
                if (isFilter != -1) {
                    if (isFilter == 1) {
                        isFilterMode = true;
                    } else {
                        isFilterMode = false;
                    }
                }
                widget = new BaseFormWidget(context, e, new AGEditText(context, isFilterMode));
                break;
            case "textarea":
                widget = new BaseFormWidget(context, e, new AGEditField(context));
                break;
            case "textbox_voice":
                widget = new BaseFormWidget(context, e, new AGVoiceEditText(context));
                break;
            case "textarea_voice":
                widget = new BaseFormWidget(context, e, new AGVoiceEditField(context));
                break;
            case "textbox_auto":
                widget = new BaseFormWidget(context, e, new AGAutoCompleteText(context));
                break;
            case "checkbox":
                widget = new BaseFormWidget(context, e, new AGMultiCheck(context, true));
                break;
            case "radio_checkbox":
                widget = new BaseFormWidget(context, e, new AGMultiRadioGroup(context));
                break;
            case "checkbox_expand":
                // Same override as for textbox, passed to AGMultiCheck together with false.
                int checkMode = isFilterMode(e);
                if (checkMode != -1) {
                    if (checkMode == 1) {
                        isFilterMode = true;
                    } else {
                        isFilterMode = false;
                    }
                }
                widget = new BaseFormWidget(context, e, new AGMultiCheck(context, false, isFilterMode));
                break;
            case "checkbox_spinner":
                widget = new BaseFormWidget(context, e, new AGMultiCheckWithSpinner(context));
                break;
            case "flow_check":
                widget = new BaseFormWidget(context, e, new AGFlowCheck(context));
                break;
            case "spinner":
                widget = new BaseFormWidget(context, e, new AGMultiSpinner(context));
                break;
            case "spinner_multi_function":
                widget = new BaseFormWidget(context, e, new AGMultiFunctionSpinner(context));
                break;
            case "spinner_expand":
                widget = new BaseFormWidget(context, e, new AGMultiSpinner(context, true));
                break;
            case "radio":
                widget = new BaseFormWidget(context, e, new WEUICell(context, true));
                break;
            case "timepicker":
                widget = new BaseFormWidget(context, e, new AGTimePicker(context));
                break;
            case "time_interval":
                widget = new BaseFormWidget(context, e, new AGTimeInterval(context));
                break;
            case "time_interval_expand":
                widget = new BaseFormWidget(context, e, new AGTimeInterval(context, true));
                break;
            case "text_interval":
                widget = new BaseFormWidget(context, e, new AGTextInterval(context));
                break;
            case "text_interval_expand":
                widget = new BaseFormWidget(context, e, new AGTextInterval(context, true));
                break;
            case "imagepicker":
                widget = new BaseFormWidget(context, e, new AGImagePicker(context));
                break;
            case "videopicker":
                widget = new BaseFormWidget(context, e, new AGImagePicker(context, true));
                break;
            case "filepicker":
                widget = new BaseFormWidget(context, e, new AgFilePicker(context));
                break;
            case "audiopicker":
                widget = new BaseFormWidget(context, e, new AgFilePicker(context, true));
                break;
            case "form_button":
                widget = new BaseFormWidget(context, e, new AGFormButton(context));
                break;
            // A recognised code with no widget here; create returns null for it, the same as for
            // unknown codes.
            case "MAP_BAIDU":
                break;
            case "divider_group":
                widget = new BaseFormWidget(context, e, new AGDivider(context));
                break;
            case "inline_item":
                widget = new BaseFormWidget(context, e, new AGInlineItem(context));
                break;
            case "segment_control":
                widget = new BaseFormWidget(context, e, new AGSegmentControl(context));
                break;
            case "web_view":
                widget = new BaseFormWidget(context, e, new AGWebView(context));
                break;
            case "inline_group":
                // Built directly from the element instead of wrapping a combine view.
                widget = new AGInlineGroup(context, e);
                break;
        }
        return widget;
    }

    /**
     * Returns a tri-state: 1 when the first filtermode property parses as true, 0 when it exists
     * with any other value, and -1 when it is absent or the property list is null or empty.
     * Boolean.valueOf is case-insensitive and treats null as false, so "True" gives 1 and "yes"
     * gives 0.
     */
    public int isFilterMode(Element element) {

        List<Property> properties = element.getWidget().getProperties();

        if (properties != null && properties.size() > 0) {
            for (Property property : properties) {
                // Only the first filtermode entry counts; later duplicates are ignored.
                if (TextUtils.equals(property.getKey(), "filtermode")) {
                    return Boolean.valueOf(property.getValue()) ? 1 : 0;
                }
            }
        }
        return -1;
    }
}
