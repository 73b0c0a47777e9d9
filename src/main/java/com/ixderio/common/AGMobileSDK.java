/*
 * Initializes EasyHttp and AppUtils with the application and records this in a static flag.
 */
package com.ixderio.common;

import android.app.Application;

import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.zhouyou.http.EasyHttp;

public class AGMobileSDK {

    private static boolean init=false;

    public static void initialize(Application application) {

        //初始化EasyHttp
        EasyHttp.init(application);
        AppUtils.init(application);

        // Set only after both inits return, so an exception from either leaves it false.
        init = true;
    }
    public static boolean isInitialized(){
        return init;
    }
}
