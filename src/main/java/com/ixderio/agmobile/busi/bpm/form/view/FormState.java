/*
 * Int constants for edit, re-edit and read-only form modes; SOURCE retention means only tools
 * check the annotation, at compile time.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({FormState.STATE_EDIT, FormState.STATE_REEDIT, FormState.STATE_READ})
@Retention(RetentionPolicy.SOURCE)
public @interface FormState {
    int STATE_EDIT = 1;
    int STATE_REEDIT = 2;
    int STATE_READ = 3;
}
