/*
 * Application-wide constants: a bug-fix reset marker, the offline upload cap, time intervals in
 * milliseconds, Realm settings and a random sampling ratio.
 */
package com.ixderio.common.common.manager;

public interface ConfigConstant {

    //bugfix标识，用于更新时重置一些数据，如区域缓存。以后修复的bug也在这里声明，修复bug后会自动删除sqlite、如果涉及到sp或其他数据需要手动清除。
    String BUGFIX_ID = "220_bugfix_092";

    //用户离线保存的表单一次性提交的最大数量，超过此数量后不允许再离线保存表单，分批提交
    int MAX_UPLOAD_COUNT = 20;

    //启动页启动时间
    long LAUNCH_TIME = 2000;
    //有效期(跟后台验证有效期一致)
    long SEND_SMS_TIME = 5 * 60 * 1000;

    // Realm
    String REALM_KEY = "REALM_KEY_PLACEHOLDER";
    /**
     * Realm schema version number, used together with REALM_KEY.
     */
    int REALM_VERSION = 11;

    //高德地图获取url ip链接成功的比例，A表示分母，B表示分子，如10里取9，就是A填10，B填9，即90%，随机生成数范围为A里面。
    int PROPORTION_REAL_IPADDRESS_NODE_A = 10;
    /**
     * B over A gives the ratio: 7 out of 10, which is 70 percent.
     */
    int PROPORTION_REAL_IPADDRESS_NODE_B = 7;

    //刷新行政区域码缓存的间隔时间
    long AREACODE_UPDATE_TIME = 72 * 60 * 1000;

    //刷新检查申请状态的间隔时间，主要是获取申请权利时发生了网络异常，需要刷新状态以便获取权限。
    long REFRESHDATAVERIFYSTATUS_TIME = 30 * 60 * 1000;
}
