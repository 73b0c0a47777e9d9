/*
 * Signs a user in with a password grant, then loads that user; later calls add to the same user.
 * login posts the MD5-then-SM3 hash of the password, the device id, the isKicking flag and any
 * randomCode. errorBody turns an HTTP error into its response body, so the server's JSON reason
 * reaches onToken. onToken either returns a failed ApiResult with the server's code and message,
 * or reads the token and fetches the user with it. The setters change fields that the next login
 * reads, so they must be called before login is subscribed. getUserInfo and getUserRole take the
 * ApiResult of a successful login, update its user in place, save it through mDataSource and
 * return that same result.
 */
package com.ixderio.common.login;

import android.app.Activity;

import com.ixderio.agmobile.busi.common.login.method.AgSsoAccountLoginMethod;
import com.ixderio.agmobile.busi.common.login.method.ILoginMethod;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.Role;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.common.common.manager.AgcloudLoginUrlConstant;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.LoginUrlConstant;
import com.ixderio.common.common.manager.SharedPreferencesConstant;
import com.ixderio.common.common.util.MD5Util;
import com.ixderio.common.common.util.sm3.SM3;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * 统一认证（agcloud-sso）账号登录：oauth/token 取令牌（账号已在其他设备登录时服务端返回 3011，
 * 确认后带一次性 randomCode 重新登录），currentUser 取用户；登录链中再取账户信息和角色。
 * 离线登录沿用 AgSsoAccountLoginMethod 对本地用户的校验。
 */
public class NewAgSsoAccountLoginMethod extends AgSsoAccountLoginMethod {

    /**
     * Sent as the isKicking parameter on every login and kept as set until setIsKicking is called
     * again.
     */
    private boolean isKicking;
    /**
     * Sent only when not null; onToken clears it after a successful token request, and
     * cleanRandomCode clears it without one.
     */
    private String randomCode;

    public ILoginMethod setIsKicking(boolean isKicking) {
        this.isKicking = isKicking;
        return this;
    }

    public ILoginMethod setRandomCode(String randomCode) {
        this.randomCode = randomCode;
        return this;
    }

    public void cleanRandomCode() {
        randomCode = null;
    }

    @Override
    public Observable<ApiResult<User>> login() {
        PostRequest request = EasyHttp.post(AgcloudLoginUrlConstant.AC_SSO_GET_AUTHENTICATION)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .headers("Authorization", generateAuthenticationHeader())
                .params("grant_type", "password")
                .params("username", mUserName)
                .params("password", SM3.generateSM3(MD5Util.Md5Encrypt(mPassword)))
                .params("deviceId", String.valueOf(new LoginDataSource(AppUtils.getApp()).getDeviceId()))
                .params("isKicking", String.valueOf(isKicking));
        // A first attempt sends no randomCode; one is added only after setRandomCode has given
        // one.
        if (randomCode != null) {
            request.params("randomCode", randomCode);
        }
        // With retryCount(0) a failed token request surfaces at once instead of being sent again.
        return request.connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .onErrorResumeNext(NewAgSsoAccountLoginMethod::errorBody)
                .flatMap(this::onToken)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Only a failure whose cause is a retrofit HttpException becomes data: its error body text is
     * emitted like a normal reply, so the caller parses the server's success, code and message
     * instead of meeting an exception. Any other failure, such as a timeout, passes on as an
     * error.
     */
    private static ObservableSource<String> errorBody(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
        }
        return Observable.error(throwable);
    }

    /**
     * A reply without a true success field, including one recovered by errorBody, ends the chain
     * with a failed result and no user data.
     */
    private ObservableSource<ApiResult<User>> onToken(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        if (!json.optBoolean("success")) {
            ApiResult<User> result = new ApiResult<>();
            result.setSuccess(false);
            result.setCode(json.optInt("code"));
            result.setMessage(json.optString("message"));
            return Observable.just(result);
        }
        // The random code is spent once a token is granted, so a later login does not send it
        // again.
        randomCode = null;
        // Only fields marked with @Expose are read from content into the Authentication.
        Authentication authentication = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(json.getString("content"), Authentication.class);
        // Stamps the token with the device time at which it was received.
        authentication.setAccessTime(System.currentTimeMillis());
        // The user request carries the new token's header; a failure reply to it is mapped to a
        // failed result rather than an error.
        return EasyHttp.get(AgcloudLoginUrlConstant.AC_GET_USERINFO)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .headers("Authorization", authentication.generateHeader())
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .onErrorResumeNext(NewAgSsoAccountLoginMethod::errorBody)
                .map(s -> {
                    ApiResult<User> result = new ApiResult<>();
                    JSONObject reply = new JSONObject(s);
                    result.setSuccess(reply.optBoolean("success"));
                    result.setCode(reply.optInt("code"));
                    result.setMessage(reply.optString("message"));
                    if (result.isSuccess()) {
                        User user = new Gson().fromJson(reply.getString("content"), User.class);
                        // The password is kept on the user as typed, not hashed, next to the
                        // authentication that fetched it.
                        user.setLoginPwd(mPassword);
                        user.setAuthentication(authentication);
                        result.setData(user);
                    }
                    return result;
                });
    }

    /**
     * 发送短信验证码
     */
    public Observable<ApiResult<String>> getSmsVerifcode(String account) {
        // Error bodies are parsed the same way as success replies, so a refusal arrives as an
        // ApiResult rather than as an exception.
        return EasyHttp.post(AgcloudLoginUrlConstant.AC_POST_SMSVERIFCODE)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .params("username", account)
                .execute(String.class)
                .onErrorResumeNext(NewAgSsoAccountLoginMethod::errorBody)
                .map(s -> new Gson().<ApiResult<String>>fromJson(s, new TypeToken<ApiResult<String>>() {
                }.getType()))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 登录用户的账户信息：账户 id、类型和子系统记入 SharedPreferences（校验密码过期时用），
     * 姓名和机构更新到用户。
     */
    public Observable<ApiResult<User>> getUserInfo(ApiResult<User> userApiResult, Activity activity) {
        // Expects userApiResult to hold a user, which is only set when login succeeded. On a
        // failed reply the same result object is marked failed and returned, and the user is not
        // saved.
        return EasyHttp.get(AgcloudLoginUrlConstant.AC_GET_USERINFO)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .execute(String.class)
                .onErrorResumeNext(NewAgSsoAccountLoginMethod::errorBody)
                .map(s -> {
                    JSONObject reply = new JSONObject(s);
                    if (!reply.optBoolean("success")) {
                        userApiResult.setSuccess(false);
                        userApiResult.setCode(reply.optInt("code"));
                        userApiResult.setMessage(reply.optString("message"));
                        return userApiResult;
                    }
                    JSONObject content = reply.getJSONObject("content");
                    SharedPreferencesUtil sp = new SharedPreferencesUtil(activity);
                    // The values are read with optString, so a missing field is stored as an empty
                    // string.
                    sp.setString(SharedPreferencesConstant.ACCOUNT_ID, content.optString("accountId"));
                    sp.setString(SharedPreferencesConstant.ACCOUNT_TYPE, content.optString("accountType"));
                    sp.setString(SharedPreferencesConstant.SYSTEM_ID, content.optString("systemId"));
                    sp.setString(SharedPreferencesConstant.LOGIN_NAME, content.optString("loginName"));
                    // Only the name, organisation id and organisation list are copied from the
                    // reply; every other field of the logged-in user, its authentication included,
                    // is kept.
                    User fresh = new Gson().fromJson(content.toString(), User.class);
                    User user = userApiResult.getData();
                    user.setUserName(fresh.getUserName());
                    user.setOrgId(fresh.getOrgId());
                    user.setOrganizations(fresh.getOrganizations());
                    mDataSource.saveUser(user);
                    return userApiResult;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * 登录用户的角色（决定首页菜单）
     */
    public Observable<ApiResult<User>> getUserRole(ApiResult<User> userApiResult) {
        // The user is read when getUserRole is called, not when the chain is subscribed, so
        // userApiResult must already hold data.
        User user = userApiResult.getData();
        // Roles come from the server at getBaseUrl, not from the user-info server used above.
        return EasyHttp.get(LoginUrlConstant.GET_USER_ROLES)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("userId", user.getUserId())
                .execute(String.class)
                .onErrorResumeNext(NewAgSsoAccountLoginMethod::errorBody)
                .map(s -> {
                    JSONObject reply = new JSONObject(s);
                    if (!reply.optBoolean("success")) {
                        userApiResult.setSuccess(false);
                        userApiResult.setCode(reply.optInt("code"));
                        userApiResult.setMessage(reply.optString("message"));
                        return userApiResult;
                    }
                    List<Role> roles = new Gson().fromJson(reply.getString("content"), new TypeToken<List<Role>>() {
                    }.getType());
                    // An existing role list is replaced in place. When the role list is null it
                    // stays null and the fetched roles are dropped, but the user is still saved.
                    if (user.getRole() != null) {
                        user.getRole().clear();
                        user.getRole().addAll(roles);
                    }
                    mDataSource.saveUser(user);
                    return userApiResult;
                })
                .subscribeOn(Schedulers.io());
    }
}
