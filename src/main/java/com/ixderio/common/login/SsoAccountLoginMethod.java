/*
 * Logs in against an SSO server. Online login posts the credentials to the service on port 8090 of
 * the configured server, parses the returned authentication, and then uses it to fetch the user
 * profile from the service on port 8883. Offline login looks up locally stored users by name and
 * compares the stored password, and offline organizations reuse that lookup. setParams must be
 * called before any request, and the base URLs come from LoginManager settings at construction or
 * from setBaseUrl. Each network call subscribes on the io scheduler and uses no retries and the
 * same connect timeout.
 */
package com.ixderio.common.login;

import android.util.Base64;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.method.ILoginMethod;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.ILoginDataSource;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.view.imagepicker.util.BGAPhotoPickerUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

import retrofit2.HttpException;

public class SsoAccountLoginMethod implements ILoginMethod {

    /**
     * Set by setParams; all three requests and the offline lookup read these fields.
     */
    protected String mUserName;
    protected String mPassword;

    /**
     * Both URLs are the server URL with a port suffix appended, e.g. a server "h" gives "h:8090/"
     * and "h:8883/".
     */
    protected String mAuthBaseUrl;
    protected String mOpusBaseUrl;
    /**
     * Passed as the connect timeout to all three network requests.
     */
    protected int mTimeOut = 15 * 1000;

    /**
     * Used only by loginOffline; setDataSource replaces it with another store.
     */
    protected ILoginDataSource mDataSource = LoginDataSource.getInstance();

    public SsoAccountLoginMethod() {
        // When settings are null the URLs stay null until setBaseUrl is called.
        if (LoginManager.getInstance().getSettings() != null) {
            mAuthBaseUrl = LoginManager.getInstance().getSettings().getServerUrl().concat(":8090/");
            mOpusBaseUrl = LoginManager.getInstance().getSettings().getServerUrl().concat(":8883/");
        }
    }

    public SsoAccountLoginMethod setDataSource(ILoginDataSource dataSource) {
        mDataSource = dataSource;
        return this;
    }

    @Override
    public ILoginMethod setParams(String userName, String password) {
        mUserName = userName;
        mPassword = password;
        return this;
    }

    @Override
    public ILoginMethod setBaseUrl(String serverUrl) {
        mAuthBaseUrl = serverUrl.concat(":8090/");
        mOpusBaseUrl = serverUrl.concat(":8883/");
        return this;
    }

    @Override
    public Observable<ApiResult<User>> login() {
        return authenticate()
                .flatMap(this::onAuthenticated);
    }

    // 认证成功
    private ObservableSource onAuthenticated(ApiResult result) throws Exception {
        if (result.isSuccess()) {
            // 获取用户信息
            Authentication authentication = (Authentication) result.getData();
            return getUserInfo(authentication);
        } else {
            ApiResult r = new ApiResult();
            r.setSuccess(false);
            r.setMessage(result.getMessage());
            return Observable.just(r);
        }
    }

    /**
     * 身份验证，Authorization Header 为 Basic base64(客户端凭据)
     */
    protected Observable<ApiResult<Authentication>> authenticate() {
        return EasyHttp
                .post("opus-front-sso/authentication/form")
                .baseUrl(mAuthBaseUrl)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .headers("Authorization", generateAuthenticationHeader())
                .params("username", mUserName)
                .params("password", BGAPhotoPickerUtil.md5(mPassword)) // 密码使用MD5加密
                .params("orgId", "A")
                .params("deviceType", "normal")
                .params("isApp", "true")
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .onErrorResumeNext(SsoAccountLoginMethod::resumeWithErrorBody)
                .map(SsoAccountLoginMethod::parseAuthentication)
                .subscribeOn(Schedulers.io());
    }

    // HTTP 错误时取错误响应体继续解析，其他错误照常传给调用方
    private static ObservableSource<String> resumeWithErrorBody(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            String res = ((HttpException) throwable.getCause()).response().errorBody().string();
            return Observable.just(res);
        }
        return Observable.error(throwable);
    }

    private static ApiResult<Authentication> parseAuthentication(String authenticationStr) throws Exception {
        ApiResult<Authentication> result = new ApiResult<>();
        if (authenticationStr != null && !authenticationStr.isEmpty()) {
            JSONObject jsonObject = new JSONObject(authenticationStr);
            boolean isSuccess = jsonObject.getBoolean("success");
            if (isSuccess) {
                String content = jsonObject.getString("content");
                Authentication authentication = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create()
                        .fromJson(content, Authentication.class);
                authentication.setAccessTime(System.currentTimeMillis());
                result.setSuccess(true);
                result.setData(authentication);
            } else {
                result.setSuccess(false);
                result.setMessage(jsonObject.getString("message"));
            }
        } else {
            result.setSuccess(false);
        }
        return result;
    }

    protected String generateAuthenticationHeader() {
        // getBytes uses the platform default charset, and the encoded credential string becomes
        // the Basic header value.
        byte[] bytes = "CLIENT_ID:CLIENT_SECRET".getBytes();
        String token = Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
        // Base64 结果中含有换行，需要清除
        return "Basic " + token.replace("\n", "");
    }

    /**
     * 通过用户名获取用户信息
     * Authorization Header 使用认证返回的 authentication
     */
    protected Observable<ApiResult<User>> getUserInfo(Authentication authentication) {
        // The profile is looked up by mUserName; the header comes from the Authentication that
        // authenticate returned.
        return EasyHttp
                .get("opus-rest/rest/opus/om/getOpuOmUserInfoByUserId.do")
                .baseUrl(mOpusBaseUrl)
                .headers("Authorization", authentication.generateHeader())
                .params("userName", mUserName)
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .map(json -> parseUser(authentication, json))
                .subscribeOn(Schedulers.io());
    }

    /**
     * The whole body is read as a User and the result is always marked successful. The typed
     * password is stored on the user, and findOfflineUser compares against it later.
     */
    private ApiResult<User> parseUser(Authentication authentication, String json) throws Exception {
        ApiResult<User> result = new ApiResult<>();
        User user = new Gson().fromJson(json, User.class);
        user.setLoginPwd(mPassword);
        user.setAuthentication(authentication);
        result.setSuccess(true);
        result.setData(user);
        return result;
    }

    /**
     * 离线登陆
     */
    @Override
    public Observable<ApiResult<User>> loginOffline() {
        // getAllUsers runs when loginOffline is called, before anyone subscribes, and on the
        // caller's thread.
        return Observable
                .just(mDataSource.getAllUsers(false))
                .map(this::findOfflineUser);
    }

    /**
     * The first user whose login name equals mUserName decides the result. A matching password
     * gives success with that stored user, and any other password gives a failure. If no name
     * matches, a different failure message is returned. The comparisons use equals, so names and
     * passwords must match exactly, including case.
     */
    private ApiResult<User> findOfflineUser(List<User> users) throws Exception {
        ApiResult<User> result = new ApiResult<>();
        for (User user : users) {
            if (user.getLoginName().equals(mUserName)) {
                if (user.getLoginPwd().equals(mPassword)) {
                    result.setSuccess(true);
                    result.setData(user);
                } else {
                    result.setSuccess(false);
                    result.setMessage("\u5bc6\u7801\u9519\u8bef");
                }
                return result;
            }
        }
        result.setSuccess(false);
        result.setMessage("\u79bb\u7ebf\u767b\u5f55\u5931\u8d25\uff1a\u7528\u6237\u4e0d\u5b58\u5728\u6216\u672a\u5728\u7ebf\u767b\u9646\u8fc7");
        return result;
    }

    /**
     * 获取组织列表
     */
    @Override
    public Observable<ApiResult<List<Organization>>> getOrganizations() {
        // Unlike getUserInfo, this sends the username and plain password as parameters and sends
        // no Authorization header.
        return EasyHttp
                .get("opus-rest/rest/opus/om/listOpuOmUserOrg.do")
                .baseUrl(mOpusBaseUrl)
                .params("username", mUserName)
                .params("password", mPassword)
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .map(SsoAccountLoginMethod.this::parseOrganizations)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The JSON must contain both "success" and "message", because getString throws when the
     * message key is absent, even on success. content is parsed as a list of Organization.
     */
    private ApiResult<List<Organization>> parseOrganizations(String json) throws Exception {
        ApiResult<List<Organization>> result = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(json);
        boolean isSuccess = jsonObject.getBoolean("success");
        String message = jsonObject.getString("message");
        if (isSuccess) {
            String content = jsonObject.getString("content");
            List<Organization> organizations = new Gson().fromJson(content,
                    new TypeToken<List<Organization>>() {
                    }.getType());
            result.setSuccess(true);
            result.setData(organizations);
        } else {
            result.setSuccess(false);
            result.setMessage(message);
        }
        return result;
    }

    /**
     * 获取离线组织
     */
    @Override
    public Observable<ApiResult<List<Organization>>> getOrganizationsOffline() {
        // The offline password check runs again, so organizations come only from a stored user
        // whose password matches.
        return loginOffline().map(SsoAccountLoginMethod::extractOrganizations);
    }

    /**
     * Any failure message from the offline lookup is replaced with one fixed message. On success
     * the list is whatever organizations were stored on the user.
     */
    private static ApiResult<List<Organization>> extractOrganizations(ApiResult result) throws Exception {
        ApiResult<List<Organization>> r = new ApiResult<>();
        if (result.isSuccess()) {
            User user = (User) result.getData();
           List<Organization> organizations =user.getOrganizations();
            r.setSuccess(true);
            r.setData(organizations);
        } else {
            r.setSuccess(false);
            r.setMessage("\u83b7\u53d6\u7528\u6237\u7ec4\u7ec7\u5931\u8d25");
        }
        return r;
    }
}
