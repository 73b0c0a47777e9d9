/*
 * A multi-select field that stays usable: every enable or read-only request is overridden and
 * logged.
 */
package com.ixderio.common.common.view;

import android.content.Context;

import com.app.hubert.guide.util.LogUtil;
import com.ixderio.agmobile.common.view.combineview.AGMultiCheck;

/**
 * 不可被禁用的多选控件
 *
 */

public class CanNotDisableAGMultiCheck extends AGMultiCheck {
    public CanNotDisableAGMultiCheck(Context context) {
        super(context);
    }

    public CanNotDisableAGMultiCheck(Context context, boolean clearChecked, boolean needHelp) {
        // clearChecked and needHelp are not passed on, so this builds the same as the one-argument
        // constructor.
        super(context);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(true);
        LogUtil.d("setEnabled");
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(false);
        LogUtil.d("setReadOnly");
    }
}
