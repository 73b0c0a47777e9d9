/*
 * Declares the contract for building a form widget from an Element; the two-argument default
 * delegates with the photo-or-video flag set to false.
 */
package com.ixderio.agmobile.busi.bpm.widget;

import android.content.Context;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.widget.view.BaseFormWidget;

public interface IWidgetFactory {

    default BaseFormWidget create(Context context, Element element) {
        return create(context, element, false);
    }

    BaseFormWidget create(Context context, Element element, boolean isChoosePhotoOrVideo);
}
