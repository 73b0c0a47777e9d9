/*
 * Source-retained annotation whose int constants name the form edit, re-edit and read-only states.
 */
package com.ixderio.agmobile.busi.common.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FormState {
    int STATE_EDIT = 1;
    int STATE_REEDIT = 2;
    int STATE_READ = 3;
}
