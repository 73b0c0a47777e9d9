/*
 * Factory contract that turns a form element definition into a form widget, with an optional
 * filter-mode flag.
 */
package com.ixderio.common.common.widget;

import android.content.Context;

import com.ixderio.agmobile.busi.bpm.form.model.Element;

public interface IWidgetFactory {

    /**
     * Shortcut that builds the widget with filter mode off.
     */
    default BaseFormWidget create(Context context, Element e){
        return create(context, e, false);
    }

    BaseFormWidget create(Context context, Element e, boolean isFilterMode);

}
