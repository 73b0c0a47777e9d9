/*
 * Holds three relative service paths, without a leading slash, as public string constants for
 * fetching common dictionary data and the last-modified times of the common and area dictionaries.
 */
package com.ixderio.common.common.manager.common;

public class DictUrlConstants {
    /**
     * 获取公共字典数据(除行政区字典数据，根据返回的字典最新修改时间字符串判断)
     */
    public static final String  ALL_DICT_URL = "common/getDicByTypeCode";
    /**
     * 获取公共字典最新修改时间
     */
    public static final String  COMMON_DICT_UPDATE_DATE_URL = "common/getCodeModifyTime";
    /**
     * 获取行政区字典最新修改时间
     */
    public static final String  XZQ_DICT_UPDATE_DATE_URL = "common/getAreaCodeModifyTime";
}
