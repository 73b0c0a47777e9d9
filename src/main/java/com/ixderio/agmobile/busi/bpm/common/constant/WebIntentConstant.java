/*
 * Two string keys whose values are their constant names in lower case.
 */
package com.ixderio.agmobile.busi.bpm.common.constant;

/**
 * 用WebView实现的Activity/Fragment需要传的广播参数
 */
public class WebIntentConstant {

    public static final String WEB_LOAD_URL = "web_load_url";
    public static final String WEB_VIEW_TITLE = "web_view_title";


}
