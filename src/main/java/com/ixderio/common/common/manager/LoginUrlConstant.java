/*
 * Holds service paths for login and user lookup. Each is a relative path with no leading slash, so
 * it joins onto a host address ending in '/'. Only the first three endpoints are prefixed with
 * SERVICE_ROOT_URL, so changing the root moves just those three.
 */
package com.ixderio.common.common.manager;

/**
 * All values are compile-time constants, so the compiler copies them into the classes that use
 * them, and those classes must be recompiled after a value changes.
 */
public interface LoginUrlConstant {

    /**
     * 服务的根路径 需要更换服务时直接改动此变量
     */
    String SERVICE_ROOT_URL = "";
    /**
     * 权限接口:8899
     */
    String PORT_AUTHENTICATION = ":8899/";
    /**
     * opus_rest接口:7080
     */
    String PORT_OPUS_REST = ":7080/";

    /********权限认证接口*********/
    /**
     * SSO认证
     */
    String AW_SSO_GET_AUTHENTICATION = SERVICE_ROOT_URL+"opus-front-sso/authentication/form";
    /**
     * 获取用户信息
     */
    String SSO_GET_USER_INFO = SERVICE_ROOT_URL+"opus-admin/rest/opus/om/getOpuOmUserInfoByUserId.do";
    /**
     * 获取用户组织信息
     */
    String SSO_GET_USER_ORG = SERVICE_ROOT_URL+"opus-admin/rest/opus/om/listOpuOmUserOrg.do";

    /**
     * 获取用户区划数据
     */
    String SSO_GET_USER_ORG_BEFORE = "opus-front-sso/authentication/org/listOpuOmUserOrg";


    /************业务接口*********/
    /**
     * 获取验证码图片
     */
    String CAPTCHA_GET = "agcloud-sso/captcha/get";
    /**
     * 验证验证码
     */
    String CAPTCHA_CHECK = "agcloud-sso/captcha/check";
    /**
     * 获取字典项
     */
    String AW_GET_ALL_DICTS =  "common/listTypes";
    /**
     * 根据字典类型获取字典项
     */
    String AW_GET_DICTITEM_BY_TYPECODE = "common/lgetItemsByTypeCode";
    String AW_GET_DICTTREEITEM_BY_TYPECODE = "common/getItemTreeByTypeCode";
    /**
     * 发放权限获取用户权限接口
     */
    String GET_USER_ROLES= "common/listRoleByUserId";
    /**
     * 获取用户信息
     */
    String AC_GET_USERINFODETAIL = "common/getUserInfoForLoginUser";
    /**
     * 更新用户信息
     */
    String AC_POST_USERINFO_UPDATE = "common/updateUserInfoByUserId";


}
