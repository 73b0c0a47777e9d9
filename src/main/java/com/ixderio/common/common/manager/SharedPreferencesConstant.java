package com.ixderio.common.common.manager;

public interface SharedPreferencesConstant {

    /**
     * Stored preference names. Renaming a string leaves values saved by earlier installs
     * unreachable under the new key.
     */
    String USER_NAME = "userName";  //用户登录名
    String USER_PASSWORD = "userPassWord";
    String ACCOUNT_ID = "ACCOUNT_ID";  //用户accountID
    String USER_DESCRIBE = "userDescribe";  //用户表述
    String ZONEINFO = "zoneInfo";  //用户zoneInfo, 包含省（市）县街
    String PROVINCE = "province";  //用户省
    String CITY = "city";  //用户市
    String ID_CARD_NO = "idCardNo";  //用户身份证号
    String MOIBLE = "moible";  //用户手机号
    String TOWN = "town";  //用户街道
    String VILLAGE = "village";
    String LOGIN_NAME = "loginName";  //用户真实名称
    String ORG_ALL_PATH = "orgAllPath"; //组织路径

    String ACCOUNT_TYPE = "ACCOUNT_TYPE"; //用户accountType 1-组织下账户 2-个人账户

    String LAST_AREACODE_UPDATETIME = "LAST_AREACODE_UPDATETIME";  //上次获取区域编码时间

    String LAST_AREACODE_SAVEDATA = "LAST_AREACODE_SAVEDATA";

    String LAST_AREA_PICK = "LAST_AREA_PICK";  //上次下载区域编码
    /**
     * A literal token rather than a key name. Any text joined with it must not itself contain it.
     */
    String SPLIT_TAG = "<tag>";


    String SEND_SMS_TIME = "SEND_SMS_TIME";  //上次发送验证码的时间

    String IS_UPDATE = "IS_UPDATE";  //是否升级
    String ONLY_ANDROID = "ONLY_ANDROID";  // 是只使用android吗

    /**
     * The key text is "offline", unlike the constant's name.
     */
    String OFFLINE_MODE = "offline";//离线模式
    String SYSTEM_ID = "SYSTEM_ID"; //子系统id

    String UNITGBSYSCODE = "unitGbSysCode";//国标系统代码
    String XZQDM = "xzqdm";//国标行政区代码

    //烽火台数据
    String SOPHIX_CHECKNUM ="checkNum";//校验随机数
    String SOPHIX_LAST_CHECK_TIME="lastCheckTime";//校验失效时间
}
