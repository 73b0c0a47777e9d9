/*
 * Sets up the app process at start: after the base application's setup, it initializes AGMobileSDK
 * and hands RealmSingleton the configuration from RealmUpload.
 */
package com.ixderio.agmobile.house;

import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.common.AGMobileSDK;
import com.ixderio.common.common.BaseApplication;

/**
 * 房屋调查应用：启动时初始化网络请求库、工具类和Realm数据库配置
 */
public class HouseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AGMobileSDK.initialize(this);
        RealmSingleton.getInstance().init(RealmUpload.getRealmConfig());
    }
}
