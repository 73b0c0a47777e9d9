package com.ixderio.agmobile.house.danger.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds a form page state (1 edit, 3 view).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FormStatus {
}
