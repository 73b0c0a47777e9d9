/*
 * An OkHttp interceptor that passes every request on and acts only on a 401 answer to a request
 * sent with a non-Basic Authorization header. It then stores the server's message and calls
 * relogin. The response itself is always returned, so the caller still receives the 401.
 */
package com.ixderio.common.login;

import android.content.Intent;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.util.TokenInterceptor;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.common.common.BaseApplication;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 令牌失效（过期，或账号在其他设备登录后被挤下线）：服务端对带令牌的请求回 401 时，记下服务端的
 * 提示（SharedPreferences 的 fdAuthentication，登录界面显示它），注销当前用户并回到启动页重新登录。
 */
public class AgTokenInterceptor extends TokenInterceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String authorization = request.header("Authorization");
        // A request with no Authorization header, or with a Basic one, gets a 401 passed through
        // without logging the user off.
        if (response.code() != 401 || authorization == null || authorization.startsWith("Basic")) {
            return response;
        }
        String message = "";
        try {
            // peekBody copies at most 64 KiB and leaves the body unread for the caller. A body
            // that is not JSON leaves the message empty.
            message = new JSONObject(response.peekBody(64 * 1024).string()).optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stored text is the prefix followed by the message. For example, "kicked out" becomes
        // "tokenExpirekicked out", and an empty message stores just "tokenExpire".
        new SharedPreferencesUtil(BaseApplication.application).setString("fdAuthentication", "tokenExpire" + message);
        relogin();
        return response;
    }

    @Override
    public void relogin() {
        LoginManager.getInstance().logoff();
        Intent intent = BaseApplication.application.getPackageManager()
                .getLaunchIntentForPackage(BaseApplication.application.getPackageName());
        if (intent != null) {
            // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK
            // drops the existing screens of the logged-off user.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BaseApplication.application.startActivity(intent);
        }
    }
}
