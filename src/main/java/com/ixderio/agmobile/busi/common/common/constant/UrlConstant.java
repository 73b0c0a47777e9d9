/*
 * Relative REST paths for sign-on, user info and organization lookups, plus port suffixes of the
 * form ":port/" to place after a host.
 */
package com.ixderio.agmobile.busi.common.common.constant;

public class UrlConstant {
    //单点登录的路径
    public static final String SSO_POST_AUTHENTICATION = "opus-front-sso/authentication/form";
    public static final String SSO_GET_USER_INFO = "opus-rest/rest/opus/om/getOpuOmUserInfoByUserId.do";
    public static final String SSO_GET_USER_ORG = "opus-rest/rest/opus/om/listOpuOmUserOrg.do";

    public static final String PORT_AUTHENTICATION = ":8090/";
    public static final String PORT_OPUS_REST = ":8883/";

    public static final String GET_USER_INFO = "opus-admin/rest/opus/om/getOpuOmUserByUserNameAndPwd.do";
    public static final String GET_USER_ORG = "opus-admin/rest/opus/om/listOpuOmUserOrg.do";
    /**
     * Unlike the other paths, this one starts with "/", so the base it is joined to decides
     * whether a double slash appears.
     */
    public static final String GET_ORG_POS_USER = "/opus-rest/rest/opus/om/getOpuOmSubOrgPosUserByParentId.do";


    @Deprecated
    public static final String PORT_OPUS_ADMIN = ":7080/";
    /**
     * These update fields are not final, so other code can reassign them at runtime.
     */
    @Deprecated
    public static String APP_UPDATE_ONE = "http://203.0.113.10:8080/";

    @Deprecated
    public static String APP_UPDATE_TWO = "http://203.0.113.11:8080/";

    @Deprecated
    public static String APP_UPDATE_PATH = "appFile/apk_version1.json";

}
