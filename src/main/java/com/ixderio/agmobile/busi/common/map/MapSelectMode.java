/*
 * Four int codes for map selection behaviour, ranging from location picking to read-only. The
 * annotation is kept only in source.
 */
package com.ixderio.agmobile.busi.common.map;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MapSelectMode {
    //定位选择
    int LOC = 0;
    //图斑选择
    int FEATURE = 1;
    //定位选择+图斑选择标注
    int LOC_AND_FEATURE = 2;
    //定位（禁止地图点击，只能滑动，不能点击操作）
    int READ_ONLY = 3;
}
