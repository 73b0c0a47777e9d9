/*
 * Runs the same online and offline login flow and organization queries, but with fixed endpoint
 * paths and fixed client credentials. The base URLs come from the LoginManager server URL when the
 * instance is created. Authentication sends an MD5 hash of the password and a fixed org id, so no
 * org id is stored or set on the User. setParams must run before any request.
 */
package com.ixderio.agmobile.busi.common.login.method;

import android.util.Base64;

import com.ixderio.agmobile.busi.common.login.LoginManager;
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
import io.realm.RealmList;

import java.util.List;

import org.json.JSONObject;

import retrofit2.HttpException;

public class SsoAccountLoginMethod implements ILoginMethod {

    protected String mUserName;
    protected String mPassword;
    protected int mTimeOut = 15000;
    protected ILoginDataSource mDataSource = LoginDataSource.getInstance();
    /**
     * Both base URLs are computed at construction from the LoginManager singleton's server URL
     * plus fixed ports; setBaseUrl replaces both.
     */
    protected String mAuthBaseUrl = LoginManager.getInstance().getSettings().getServerUrl().concat(":8090/");
    protected String mOpusBaseUrl = LoginManager.getInstance().getSettings().getServerUrl().concat(":8883/");

    public SsoAccountLoginMethod setDataSource(ILoginDataSource dataSource) {
        mDataSource = dataSource;
        return this;
    }

    @Override
    public ILoginMethod setParams(String username, String password) {
        this.mUserName = username;
        this.mPassword = password;
        return this;
    }

    @Override
    public ILoginMethod setBaseUrl(String baseUrl) {
        this.mAuthBaseUrl = baseUrl.concat(":8090/");
        this.mOpusBaseUrl = baseUrl.concat(":8883/");
        return this;
    }

    @Override
    public Observable<ApiResult<User>> login() {
        // The user-info request is made only when authentication reports success; otherwise its
        // message is passed on in a failed user result.
        return authenticate()
                .flatMap(this::onAuthenticated);
    }

    private ObservableSource<ApiResult<User>> onAuthenticated(ApiResult<Authentication> authResult) throws Exception {
        if(authResult.isSuccess()) {
            return getUserInfo(authResult.getData());
        } else {
            ApiResult<User> result = new ApiResult<>();
            result.setSuccess(false);
            result.setMessage(authResult.getMessage());
            return Observable.just(result);
        }
    }

    /**
     * 认证
     */
    protected Observable<ApiResult<Authentication>> authenticate() {
        // Only the MD5 hash of the password goes over the wire here. An HTTP error body is
        // recovered and parsed for the server's message, with a single attempt on the io
        // scheduler.
        return EasyHttp.post("opus-front-sso/authentication/form")
                .baseUrl(mAuthBaseUrl)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .headers("Authorization", generateAuthenticationHeader())
                .params("username", mUserName)
                .params("password", BGAPhotoPickerUtil.md5(mPassword))
                .params("orgId", "A")
                .params("deviceType","normal")
                .params("isApp","true")
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .onErrorResumeNext(SsoAccountLoginMethod::extractErrorBody)
                .map(SsoAccountLoginMethod::parseAuthenticationResult)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Recovers only errors caused by HttpException, emitting the error body; other errors pass
     * through.
     */
    private static ObservableSource<String> extractErrorBody(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
        } else {
            return Observable.error(throwable);
        }
    }

    /**
     * 生成服务端身份认证
     */
    protected String generateAuthenticationHeader() {
        // A fixed id:secret string is encoded as Basic credentials, and the newlines that
        // Base64.DEFAULT inserts are removed to keep the header on one line.
        byte[] bytes = "REST_CLIENT_ID:REST_CLIENT_SECRET".getBytes();
        return "Basic " + Base64.encodeToString(bytes,0,bytes.length,Base64.DEFAULT).replace("\n","");
    }

    /**
     * 解析认证结果
     */
    private static ApiResult<Authentication> parseAuthenticationResult(String response) throws Exception {
        // Static because it reads no instance state, and unlike the configurable variant it
        // ignores the server's current org. A null or empty body is a failure with no message; on
        // success, "content" fills only the @Expose fields of Authentication.
        ApiResult<Authentication> result = new ApiResult<>();
        if (response != null && !response.isEmpty()) {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                String contentStr = jsonObject.getString("content");
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();
                Authentication authentication = gson.fromJson(contentStr, Authentication.class);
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

    /**
     * 获取用户信息
     */
    protected Observable<ApiResult<User>> getUserInfo(Authentication auth) {
        // Fixed user-info path on the Opus host, authorized with the token's header and queried by
        // login name.
        return EasyHttp.get("opus-rest/rest/opus/om/getOpuOmUserInfoByUserId.do")
                .baseUrl(mOpusBaseUrl)
                .headers("Authorization", auth.generateHeader())
                .params("userName", mUserName)
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .map(response -> parseUser(auth, response))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 解析用户信息
     */
    private ApiResult<User> parseUser(Authentication auth, String response) throws Exception {
        // The entered password is stored on the User, not its hash, and findOfflineUser compares
        // the entered password with getLoginPwd of cached users.
        ApiResult<User> result = new ApiResult<>();
        User user = new Gson().fromJson(response, User.class);
        user.setLoginPwd(mPassword);
        user.setAuthentication(auth);
        result.setSuccess(true);
        result.setData(user);
        return result;
    }

    @Override
    public Observable<ApiResult<User>> loginOffline() {
        // Cached users are read when this method is called, not on subscription.
        return Observable.just(mDataSource.getAllUsers(false)).map(this::findOfflineUser);
    }

    /**
     * The first cached user with the entered login name decides: a matching password gives
     * success, anything else a wrong-password failure; no name match gives a user-not-found
     * failure.
     */
    private ApiResult<User> findOfflineUser(List<User> users) throws Exception {
        ApiResult<User> result = new ApiResult<>();
        for(User user : users) {
            if(user.getLoginName().equals(mUserName)) {
                if(user.getLoginPwd().equals(mPassword)) {
                    result.setSuccess(true);
                    result.setData(user);
                } else {
                    result.setSuccess(false);
                    result.setMessage("密码错误");
                }
                return result;
            }
        }
        result.setSuccess(false);
        result.setMessage("离线登录失败：用户不存在或未在线登陆过");
        return result;
    }

    @Override
    public Observable<ApiResult<List<Organization>>> getOrganizations() {
        // Name and password go as query parameters with no Authorization header.
        return EasyHttp.get("opus-rest/rest/opus/om/listOpuOmUserOrg.do")
                .baseUrl(mOpusBaseUrl)
                .params("username", mUserName)
                .params("password", mPassword)
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .map(this::parseOrganizations)
                .subscribeOn(Schedulers.io());

    }

    /**
     * "message" is required even on success; on success "content" is parsed as a JSON array of
     * Organization.
     */
    private ApiResult<List<Organization>> parseOrganizations(String response) throws Exception {
        ApiResult<List<Organization>> result = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(response);
        boolean success = jsonObject.getBoolean("success");
        String message = jsonObject.getString("message");
        if (success) {
            String dataStr = jsonObject.getString("content");
            List<Organization> organizations = new Gson().fromJson(dataStr, new TypeToken<List<Organization>>(){}.getType());
            result.setSuccess(true);
            result.setData(organizations);
        } else {
            result.setSuccess(false);
            result.setMessage(message);
        }
        return result;
    }

    @Override
    public Observable<ApiResult<List<Organization>>> getOrganizationsOffline() {
        // Reuses the offline login checks and returns the cached user's organizations on success.
        return loginOffline().map(SsoAccountLoginMethod::toOrganizations);
    }

    /**
     * Any offline login failure becomes one generic organization failure message.
     */
    private static ApiResult<List<Organization>> toOrganizations(ApiResult<User> userApiResult) throws Exception {
        ApiResult<List<Organization>> result = new ApiResult<>();
        if(userApiResult.isSuccess()) {
            RealmList<Organization> organizations = userApiResult.getData().getOrganizations();
            result.setSuccess(true);
            result.setData(organizations);
        } else {
            result.setSuccess(false);
            result.setMessage("获取用户组织失败");
        }
        return result;
    }
}
