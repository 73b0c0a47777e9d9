/*
 * Interface exposing one shared constant for sample item popup data.
 */
package com.ixderio.common.common.widget;

import com.ixderio.common.common.model.SampleItemInfoPopUpBean;

public interface ISampleItemInfoWidget {
    /**
     * Interface fields are implicitly public static final, so this is a constant null, not
     * per-widget state.
     */
    SampleItemInfoPopUpBean mSampleItemData = null;
}
