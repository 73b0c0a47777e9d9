/*
 * An OkHttp interceptor that can also refresh a token or start a new login.
 */
package com.ixderio.agmobile.busi.common.login.util;

import okhttp3.Interceptor;

public interface ITokenInterceptor extends Interceptor {
    /**
     * 刷新Token接口
     *
     */
    String refreshToken();

    /**
     * 重新登陆接口
     */
    void relogin();
}
