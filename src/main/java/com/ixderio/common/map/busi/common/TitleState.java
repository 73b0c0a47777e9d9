/*
 * Source-only int constants for the three top bar kinds: toolbar, title bar or none.
 */
package com.ixderio.common.map.busi.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 顶部类型
 */

@Retention(RetentionPolicy.SOURCE)//指定了注解类型的保留时间长短
public @interface TitleState {
    int TOOL_BAR = 1;
    int TITLE_BAR = 2;
    int NONE = 3;
}
