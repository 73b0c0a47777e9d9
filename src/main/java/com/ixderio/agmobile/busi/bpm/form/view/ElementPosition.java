/*
 * Declares a source-only int annotation that restricts marked int values to BELOW (0) or ABOVE
 * (1).
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({ElementPosition.BELOW, ElementPosition.ABOVE})
public @interface ElementPosition {
    int BELOW = 0;
    int ABOVE = 1;
}
