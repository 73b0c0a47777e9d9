/*
 * Names the three kinds of location manager as string constants; source retention means the
 * annotation itself is dropped after compiling.
 */
package com.ixderio.agmobile.common.lib.location;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * LocationManager 管理的类型
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LocationManagerType {
    String ANDROID = "location_android";
    String BAIDU = "location_baidu";
    String ARCGIS = "location_arcgis";
}
