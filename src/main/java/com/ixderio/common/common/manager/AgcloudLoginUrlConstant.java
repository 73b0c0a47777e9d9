/*
 * Relative endpoint paths for SSO token, logout, current user, password, SMS, region, dictionary
 * and role services. As interface fields they are implicitly public static final.
 */
package com.ixderio.common.common.manager;

/**
 * 用于记录sso登录接口的api
 *
 */
public interface AgcloudLoginUrlConstant {
    //获取认证信息
    String AC_SSO_GET_AUTHENTICATION="agcloud-sso/oauth/token";
    //退出登录
    String AC_SSO_GET_EXIT="agcloud-sso/exit";
    //获取用户信息
    String AC_GET_USERINFO="agcloud-sso/currentUser";
    // 判断是否是首次登录或密码过期
    String AC_CHECK_PASSWORD_EXPIRED = "agcloud-admin/user/checkPasswordExpired/";
    // 重置密码
    String AC_POST_RESETPASSWORD = "agcloud-admin/omUser/resetPassword/";
    // 发送验证码
    String AC_POST_SMSVERIFCODE = "agcloud-sso/sms/getSmsVerifCode";
    // 根据区域编码获取区域
    String AC_GET_REGION_GETREGIONBYREGIONCODE="agcloud-admin/region/getRegionByRegionCode";
    // 根据父区域ID获取子区域列表
    String AC_GET_REGION_LISTNEXTLEVELREGIONBYREGIONID="agcloud-admin/region/listNextLevelRegionByRegionId";
    // 根据区域ID获取上级区域列表
    String AC_GET_REGION_LISTSUPERIORLISTBYREGIONID="agcloud-admin/region/listSuperiorListByRegionId";
    /**
     * Dictionary paths under agcloud-admin/dic. Unlike the two password paths above, they carry no
     * trailing slash.
     */
    String AC_GET_ALL_DICTTYPES = "agcloud-admin/dic/listTypes";
    String AC_GET_ALL_DICTTYPECODEITEMS = "agcloud-admin/dic/listAllItemsByTypeCodeList";
    String AC_GET_ALL_DICTUPDATETIME = "agcloud-admin/dic/queryItemWithCondition";
    /**
     * Region path that takes several region ids, next to the single-id region paths above.
     */
    String AC_GET_REGION_LISTSELFANDCHILDRENPAGEBYREGIONIDS="agcloud-admin/region/listSelfAndChildrenPageByRegionIds";
    /**
     * 根据用户id和区域编码获取角色列表，并且可以根据角色模糊搜索。
     */
    String AC_POST_LISTROLESBYUSERID="agcloud-admin/omUser/listRolesByUserId";

    /**
     * 根据用户id获取区域列表
     */
    String AC_GET_REGION_LISTREGIONBYUSERID="agcloud-admin/region/listRegionByUserId";
}
