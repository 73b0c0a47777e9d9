package com.ixderio.agmobile.busi.common.login.util;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.User;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The token interceptor LoginManager adds when the app sets none. When the server answers 401 it
 * retries once with the stored token if that differs from the one sent and is still valid;
 * otherwise it asks the app to log in again (LoginManager.notifyRelogin).
 */
public class TokenInterceptor implements ITokenInterceptor {

    private static final String HEADER_AUTHORIZATION = "Authorization";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.code() != 401) {
            return response;
        }
        String header = refreshToken();
        if (header != null && !header.equals(request.header(HEADER_AUTHORIZATION))) {
            response.close();
            return chain.proceed(request.newBuilder().header(HEADER_AUTHORIZATION, header).build());
        }
        relogin();
        return response;
    }

    /**
     * The Authorization header of the logged-in user's token, or null when there is none or it
     * has expired.
     */
    @Override
    public String refreshToken() {
        User user = LoginManager.getInstance().getLoginUser();
        Authentication authentication = user == null ? null : user.getAuthentication();
        if (authentication == null || authentication.isExpired()) {
            return null;
        }
        return authentication.generateHeader();
    }

    @Override
    public void relogin() {
        LoginManager.getInstance().notifyRelogin();
    }
}
